package com.lanmetra.thechurchapp.api;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.handlers.audio.AudioTrack;
import com.lanmetra.thechurchapp.handlers.video.VideoHandler;
import com.lanmetra.util.AppUtil;
import com.lanmetra.util.NetUtil;

import java.util.ArrayList;

/**
 * Collects which five-minute segments of a play were reached and uploads that log keyed by playId.
 */
public class PlayTrackingData {
  private PlayInstance playInstance;

  /**
   * Cached after the first lookup, so a later change to the callback URL does not reach this
   * object.
   */
  private String callbackUrl = null;
  
  @Expose
  public String playId;

  @Expose
  public long segmentLength;

  @Expose
  public ArrayList<Integer> segmentLog;

  /**
   * The data to send only once with the first track call when we start playing
   * this file
   * 
   */
  private class PlayInstance {
    /**
     * Sent once, through Gson with no Expose filter, so every field here is serialized.
     */
    public String playId;
    @SerializedName("sapid")
    public String sapId;
    public String url;
    public String format;
  }

  @Expose
  public boolean isOffline;

  public static final String EVENT_PLAY = "play";
  public static final String EVENT_PAUSE = "pause";

  /**
   * Constructor
   */
  public PlayTrackingData() {
    // Instances built this way have no playId or segmentLog, so trackPlayPosition fails on them
    // unless they were filled by fromJson.
    playInstance = null;
  }

  public PlayTrackingData(AudioTrack track) {
    initialize();

    playInstance.sapId = track.getSapId();
    playInstance.url = track.getAudioUrlString();
    playInstance.format = "audio";
  }

  public PlayTrackingData(VideoHandler handler) {
    initialize();

    playInstance.sapId = handler.getSapId();
    playInstance.url = handler.getFeedUri().toString();
    playInstance.format = "video";
  }

  /**
   * Restores only the exposed fields, so playInstance stays null and the new-play call is not sent
   * again.
   */
  public static PlayTrackingData fromJson(String json) {
    return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json,
        PlayTrackingData.class);
  }

  private String getCallbackUrl() {
    if (this.callbackUrl == null) {
      this.callbackUrl = ApiClient.getInstance().getCallbackUrl();
    }

    return this.callbackUrl;
  }

  private void initialize() {
    // The install id plus milliseconds gives a unique id per play; it also serves as the upload
    // key.
    this.playId = AppUtil.getUserInstallId() + "." + System.currentTimeMillis();
    // Five minutes in milliseconds: 1000 * 60 * 5 = 300000.
    this.segmentLength = 1000 * 60 * 5;
    this.segmentLog = new ArrayList<Integer>();

    this.playInstance = new PlayInstance();
    this.playInstance.playId = this.playId;
  }

  private void trackPlayInstance() {
    String callbackUrl = getCallbackUrl();
    if (callbackUrl != null) {
      String url = String.format("%splay/track", callbackUrl);
      String body = new GsonBuilder().create().toJson(this.playInstance);
      // Keyed under a prefix so this call does not overwrite the position upload, which uses the
      // bare playId.
      String key = String.format("NewPlay.%s", this.playId);
      AsyncDataUploader.upload(url, body, key, 0);
    }
  }

  public String toJson() {
    return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
  }

  public void trackEvent(String status, long time) {
    String callbackUrl = getCallbackUrl();
    if (callbackUrl != null) {
      String url = String.format("%splay/event", callbackUrl);
      String body = String.format(
          "{\"playId\":\"%s\",\"event\":\"%s\", \"position\":%d}",
          this.playId, status, time);
      // A null key means a failed or offline event is never queued and is lost.
      AsyncDataUploader.upload(url, body, null, 0);
    }
  }

  public void trackPlayPosition(long position) {
    String callbackUrl = getCallbackUrl();

    // Don't track when position is less than zero
    if (position < 0) {
      return;
    }

    // Don't track when no callback url is set
    if (callbackUrl == null) {
      return;
    }

    // We keep the playInstance data handy until the first tracking
    // call begins
    if (this.playInstance != null) {
      // Send track call with playInstance data
      trackPlayInstance();

      // Clear out playInstance object so it won't be sent again
      this.playInstance = null;
    }

    // Track this segment if necessary
    int segment = (int) (position / this.segmentLength);
    // Only a change from the last logged segment uploads, so seeking back to an earlier segment
    // logs it again.
    if (this.segmentLog.size() == 0
        || segment != this.segmentLog.get(this.segmentLog.size() - 1)) {
      // Track the segment number
      this.segmentLog.add(segment);

      // If this play instance is tracked while offline,
      // mark it as such
      this.isOffline = !NetUtil.isOnline();

      // Upload the tracking data, keyed by the playId
      String url = String.format("%splay/position", callbackUrl);
      String body = toJson();
      // The same key each time, so an offline queue keeps only the latest log for this play.
      AsyncDataUploader.upload(url, body, this.playId, 0);
    }
  }
}
