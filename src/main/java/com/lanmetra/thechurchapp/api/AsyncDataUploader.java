package com.lanmetra.thechurchapp.api;

import android.content.SharedPreferences;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.util.NetUtil;
import com.lanmetra.util.http.HttpRequest;
import com.lanmetra.util.http.HttpRequestOptions;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * This class will queue and send async data in the background, once we detect
 * an internet connection
 * 
 */
public class AsyncDataUploader {
  /**
   * Preferences key under which the whole queue is stored as one JSON string.
   */
  private static final String ASYNC_DATA_QUEUE = "AsyncDataQueue";

  /**
   * A queued item
   * 
   */
  static class QueuedItem {
    /**
     * Short serialized names keep the stored queue JSON compact; changing them orphans queues
     * already saved on disk.
     */
    @Expose
    @SerializedName("c")
    public String key;

    @Expose
    @SerializedName("a")
    public String url;

    // POST fields as a JSON string
    @Expose
    @SerializedName("b")
    public String body;

    /**
     * Creation time in milliseconds, used to keep only the newest item per key.
     */
    @Expose
    @SerializedName("e")
    public long timestamp;

    // Number of retry attempts allowed
    @Expose
    @SerializedName("d")
    public int retries;

    public QueuedItem() {
    }

    /**
     * Stamps the item with the current time, so a later call with the same key counts as newer.
     */
    public QueuedItem(String url, String body, String key, int retries) {
      super();
      this.url = url;
      this.body = body;
      this.key = key;
      this.retries = retries;
      this.timestamp = System.currentTimeMillis();
    }

    /**
     * Send this item
     */
    public void send() {
      HttpRequestOptions options = new HttpRequestOptions();
      // A null body is sent as an empty body, because upload and queue both accept a null body.
      options.body = this.body == null ? new byte[0] : this.body.getBytes();
      options.contentType = "application/json";
      // Failures go to UploadErrorHandler, which may requeue this item; success is not reported
      // back here.
      new HttpRequest(new UploadErrorHandler(this)).request(this.url, null, options);
    }
  }

  /**
   * Lazily created singleton with no locking, so first use is expected on a single thread.
   */
  private static AsyncDataUploader instance = null;

  private ArrayList<QueuedItem> queue;

  /**
   * Constructor
   * 
   */
  private AsyncDataUploader() {
    // Try to read queue from disk
    loadQueue();

    // Initialize queue, if necessary
    if (this.queue == null) {
      // Gson returns null when nothing has been stored yet, so the queue starts empty.
      this.queue = new ArrayList<QueuedItem>();
    }
  }

  /**
   * Get the single instance of this class
   * 
   */
  static AsyncDataUploader getInstance() {
    // Created on first use, which also loads any queue persisted by an earlier run.
    if (instance == null) {
      instance = new AsyncDataUploader();
    }

    return instance;
  }

  /**
   * Load the queue from local storage
   * 
   */
  private void loadQueue() {
    SharedPreferences preferences = TheChurchApp.getPreferences();
    String json = preferences.getString(ASYNC_DATA_QUEUE, null);
    // The type token keeps the generic element type, so Gson builds QueuedItem objects rather than
    // plain maps.
    Type queueType = new QueueTypeToken(this).getType();
    queue = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
        .fromJson(json, queueType);
  }

  /**
   * Queue async data for later transmission
   * 
   * @param url
   *          The url of the server resource
   * @param body
   *          POST fields as a JSON string
   * @param key
   *          A key that this item should be associated with
   */
  public static void queue(String url, String body, String key, int retries) {
    // Items without a key are dropped, since queueItem matches on key and a null key would throw.
    if (url != null && key != null) {
      QueuedItem item = new QueuedItem(url, body, key, retries);
      AsyncDataUploader instance = AsyncDataUploader.getInstance();
      instance.queueItem(item);
    }
  }

  /**
   * Queue a queued item
   * 
   * @param item
   */
  final void queueItem(QueuedItem item) {
    boolean updated = false;

    // If there is an item in the queue with this key, use the newest
    // version.
    for (QueuedItem otherItem : this.queue) {
      // Keys must be non-null; an item with the same key is merged in place rather than added
      // twice.
      if (otherItem.key.equals(item.key)) {
        // An older incoming item is ignored, but still counts as a match, so no duplicate is
        // added.
        if (otherItem.timestamp < item.timestamp) {
          otherItem.url = item.url;
          otherItem.body = item.body;
          otherItem.retries = item.retries;
          otherItem.timestamp = item.timestamp;
        }
        updated = true;
        break;
      }
    }

    if (!updated) {
      this.queue.add(item);
    }

    // Every change is written at once, so the queue survives the process being killed.
    saveQueue();
  }

  /**
   * Save the queue to local storage
   * 
   */
  private void saveQueue() {
    String json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(queue);
    SharedPreferences.Editor editor = TheChurchApp.getPreferences().edit();
    editor.putString(ASYNC_DATA_QUEUE, json);
    // commit writes synchronously, which blocks the calling thread until the write finishes.
    editor.commit();
  }

  /**
   * Transmit the queued items
   */
  public static void transmitQueuedItems() {
    if (NetUtil.isOnline()) {
      // Sends everything and then clears it without waiting for results; failed items come back
      // only through UploadErrorHandler.
      ArrayList<QueuedItem> queue = AsyncDataUploader.getInstance().queue;
      for (QueuedItem item : queue) {
        item.send();
      }

      // Clear the queue
      queue.clear();
      // The emptied queue is saved so cleared items are not resent on the next launch.
      AsyncDataUploader.getInstance().saveQueue();
    }
  }

  /**
   * Upload async data. Send it immediately if possible, queue if not
   * 
   * @param url
   *          The url of the server resource
   * @param body
   *          POST fields as a JSON string
   * @param key
   *          A key that this item should be associated with
   */
  public static void upload(String url, String body, String key, int retries) {
    // Unlike queue, a null key is allowed; such an item is sent only when online and is never
    // stored.
    if (url != null) {
      QueuedItem item = new QueuedItem(url, body, key, retries);
      AsyncDataUploader instance = AsyncDataUploader.getInstance();
      instance.uploadItem(item);
    }
  }

  /**
   * Upload an item
   * 
   * @param item
   */
  private void uploadItem(QueuedItem item) {
    // When online, the item is sent at once and never stored, so a failure is retried only through
    // the error handler.
    if (NetUtil.isOnline()) {
      // Look for an outdated version of this item and pull it from the queue
      for (int i = this.queue.size() - 1; i >= 0; i--) {
        QueuedItem queuedItem = this.queue.get(i);
        // Only the first older match from the end is removed, so a newer queued copy with this key
        // is left in place.
        if (queuedItem.key.equals(item.key) && queuedItem.timestamp < item.timestamp) {
          this.queue.remove(i);
          saveQueue();
          break;
        }
      }

      item.send();
    } else {
      // All "not sent" items should be queued if they have a key
      if (item.key != null) {
        queueItem(item);
      }
    }
  }

}
