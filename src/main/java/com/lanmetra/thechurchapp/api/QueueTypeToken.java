/*
 * Captures the generic type ArrayList<QueuedItem> so Gson can rebuild the stored upload queue from
 * JSON.
 */
package com.lanmetra.thechurchapp.api;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

@SuppressWarnings("serial")
class QueueTypeToken extends TypeToken<ArrayList<AsyncDataUploader.QueuedItem>> {
  final AsyncDataUploader uploader;
  
  QueueTypeToken(final AsyncDataUploader uploader) {
      super();
      this.uploader = uploader;
  }
}
