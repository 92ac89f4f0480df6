/*
 * On a failed upload, re-queues a keyed item that still has retries, taking one retry off. For
 * example, retries 2 becomes 1. Successful uploads need no handling here.
 */
package com.lanmetra.thechurchapp.api;

import com.lanmetra.util.http.HttpCallback;

class UploadErrorHandler extends HttpCallback {
  final AsyncDataUploader.QueuedItem item;
  
  UploadErrorHandler(final AsyncDataUploader.QueuedItem item) {
      super();
      this.item = item;
  }
  
  @Override
  public void onError(final Exception ex) {
      if (this.item.key != null && this.item.retries > 0) {
          this.item.retries--;
          // The item keeps its original timestamp, so queueItem does not overwrite a same-key
          // entry that is newer.
          AsyncDataUploader.getInstance().queueItem(this.item);
      }
  }
}
