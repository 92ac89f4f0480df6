/*
 * Builds setup and feed request URLs, sends them over HTTP and retries failed calls before
 * reporting to a listener. fetchSetup and fetchFeedWithOptions build a URL, count the request in
 * requestsInProgress and start an HttpRequest whose callback calls back into
 * handleSetupResult/handleSetupError or handleFeedResult/handleFeedError. An error advances a
 * shared retry counter and repeats the call until every entry of API_HOSTS has been used, then
 * passes the exception to the listener. A success resets the counters. The singleton's hostIndex,
 * attempts and exhausted are shared by setup and feed calls, and an offline asset path is used
 * instead of a network URL when such an asset exists.
 */
package com.lanmetra.thechurchapp.api;

import android.os.Build;
import android.util.Log;
import android.util.Pair;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.util.AppInstance;
import com.lanmetra.util.AppUtil;
import com.lanmetra.util.NetUtil;
import com.lanmetra.util.PushRegistration;
import com.lanmetra.util.http.HttpRequest;
import com.lanmetra.util.http.HttpRequestOptions;
import com.lanmetra.util.cache.LocalCache;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;

public class ApiClient {
  /**
   * Subdomains for the setup host, picked by hostIndex; their count is also the number of tries a
   * failing call gets.
   */
  private static final String[] API_HOSTS;

  private static ApiClient instance;

  private static SimpleDateFormat DATE_FORMAT;
  /**
   * True once advanceHost has used up every host; the error handlers then report rather than
   * retry.
   */
  private Boolean exhausted;

  private int hostIndex;
  private int attempts;

  // Setup and feed requests started here whose callback has not run yet
  static int requestsInProgress;

  static {
    API_HOSTS = new String[] { "api", "api1", "api2" };
    ApiClient.instance = null;
    ApiClient.DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
  }

  /**
   * Every constructor step runs once, from the first getInstance call.
   */
  private ApiClient() {
    this.hostIndex = 0;
    this.attempts = 0;
    this.resetState();
    // The "Z" in the pattern writes the default zone's offset, for example +0100, into the date
    // parameter.
    ApiClient.DATE_FORMAT.setTimeZone(TimeZone.getDefault());
    Log.d("AppPlatform", "android.os.Build.DEVICE: " + Build.DEVICE);
    Log.d("AppPlatform", "android.os.Build.MANUFACTURER: " + Build.MANUFACTURER);
    Log.d("AppPlatform", "android.os.Build.MODEL: " + Build.MODEL);
    Log.d("AppPlatform", "android.os.Build.PRODUCT: " + this.getProductName());
    Log.d("AppPlatform", "android.os.Build.BRAND: " + Build.BRAND);
    Log.d("AppPlatform", "android.os.Build.DISPLAY: " + Build.DISPLAY);
    Log.d("AppPlatform", "android.os.Build.VERSION.RELEASE: " + Build.VERSION.RELEASE);
  }

  public static ApiClient getInstance() {
    if (ApiClient.instance == null) {
      ApiClient.instance = new ApiClient();
    }
    return ApiClient.instance;
  }

  /**
   * A null appKey falls back to the built-in key. The host part comes from hostIndex, so each
   * retry after advanceHost asks the next host.
   */
  private String buildSetupUrl(final String appKey) {
    final String buildOfflineSetupPath = this.buildOfflineSetupPath();
    String requestUrl;
    if (buildOfflineSetupPath == null) {
      String appKeyOrDefault;
      if ((appKeyOrDefault = appKey) == null) {
        appKeyOrDefault = "YOUR_APP_KEY";
      }
      requestUrl = String
          .format(
              "https://%s.appplatform.example/apps/%s/setup?device=%s&v=android_tca_%s&%s&launches=%d&appkey=%s&key=%s_%s&os_v=%s&date=%s",
              new Object[] { API_HOSTS[this.hostIndex], appKeyOrDefault, this.getProductName(),
                  "3.3.1", this.buildUserParams(),
                  TheChurchApp.getLaunchCount(), appKeyOrDefault,
                  "YOUR_API_KEY", appKeyOrDefault, Build.VERSION.RELEASE,
                  this.formatCurrentDate() });
    } else {
      requestUrl = buildOfflineSetupPath;
    }
    return this.appendReferrerKey(requestUrl);
  }

  /**
   * Unlike setup, the feed URL never uses hostIndex, so a feed retry sends the same request again.
   * The destination and handler are URL-encoded because they are embedded inside the wrapper's
   * query.
   */
  private String buildFeedUrl(final String feedUrl, final String handlerName) {
    final String buildOfflineFeedPath = this.buildOfflineFeedPath(feedUrl);
    String requestUrl;
    if (buildOfflineFeedPath == null) {
      final String wrapperUrl = AppInstance.getCurrentInstance().getConstants()
          .get("wrapper_url");
      if (wrapperUrl == null) {
        // Without a wrapper_url constant, the raw feed URL is requested as is and gets no referrer
        // key.
        return feedUrl;
      }
      requestUrl = String.format(
          "%s?destination=%s&device=%s&v=android_tca_%s&%s&appkey=%s&key=%s_%s&os_v=%s&date=%s&handler=%s",
          new Object[] { wrapperUrl, this.encodeParam(feedUrl), this.getProductName(),
              "3.3.1", this.buildUserParams(), "YOUR_APP_KEY",
              "YOUR_API_KEY", "YOUR_APP_KEY", Build.VERSION.RELEASE,
              this.formatCurrentDate(), this.encodeParam(handlerName) });
    } else {
      requestUrl = buildOfflineFeedPath;
    }
    return this.appendReferrerKey(requestUrl);
  }

  // Strips the query, which carries the API key and user ids, before logging
  private static String stripQuery(final String url) {
    if (url == null) {
      return null;
    }
    final int queryStart = url.indexOf('?');
    return queryStart < 0 ? url : url.substring(0, queryStart);
  }

  void handleFeedError(final Exception ex, final String feedUrl, final String handlerName,
      final FeedListener feedListener) {
    Log.d("AppPlatform", "Failed to download feed: " + stripQuery(feedUrl) + " ERROR: " + ex.toString());
    // Retries go through fetchFeed, which passes null request options. An empty feed URL fails
    // again on each retry, so it ends in FeedLoadError after API_HOSTS.length tries.
    this.advanceHost();
    if (!this.exhausted) {
      this.fetchFeed(feedUrl, handlerName, feedListener);
    } else {
      feedListener.FeedLoadError(ex);
    }
  }

  void handleSetupError(final Exception ex, final String appKey,
      final SetupListener setupListener) {
    this.advanceHost();
    if (!this.exhausted) {
      this.fetchSetup(appKey, setupListener);
    } else {
      setupListener.onSetupError(ex);
    }
  }

  void handleFeedResult(final String str, final FeedListener listener) {
    Log.d("AppPlatform", "Downloaded feed: \n" + str);
    this.resetState();
    listener.FeedLoaded(str);
  }

  /**
   * The parsed config is loaded into the instance before the structure_url check, but the instance
   * becomes current only after the check passes.
   */
  void handleSetupResult(final String setupJson, final String appKey,
      final SetupListener setupListener) {
    try {
      final AppInstance instance = AppInstance.getInstance(appKey);
      final boolean subApp = instance.isSubApp();
      // A sub-app's setup leaves the retry counters as they are, so it does not clear state
      // belonging to the main app's calls.
      if (!subApp) {
        this.resetState();
      }
      instance.loadConfig(setupJson);
      instance.getCache().setDelegate(setupListener);
      if (!instance.getConstants().containsKey("structure_url")) {
        throw new JSONException("Setup result for appKey \"" + appKey
            + "\" does not contain structure_url");
      }
      AppInstance.setCurrentInstance(instance);
      // The launch count and push registration only apply to the main app, never to a sub-app.
      if (!isAppUtility() && !subApp) {
        TheChurchApp.incrementLaunchCount();
        if (getInstance().getPushTokenUrl() != null
            && AppUtil.hasGooglePlayServices(TheChurchApp.getAppContext())) {
          PushRegistration.registerPushToken();
        }
      }
      setupListener.onSetupSuccess(instance.getConstants().get("structure_url"));
    } catch (JSONException ex) {
      setupListener.onSetupError(ex);
    }
  }

  /**
   * Requires a current AppInstance, since its app key is read without a null check.
   */
  public static void addDeviceInfo(final List<Pair<String, String>> list) {
    final String appKey = AppInstance.getCurrentInstance().getAppKey();
    // Makes sure the singleton exists, which logs the device details once.
    getInstance();
    list.add(Pair.create("app build version", Build.VERSION.RELEASE));
    list.add(Pair.create("locale", Locale.getDefault().toString()));
    list.add(Pair.create("app key", "YOUR_APP_KEY"));
    if (!appKey.equals("YOUR_APP_KEY")) {
      list.add(Pair.create("current app key", appKey));
    }
    final HashMap<String, String> constants = AppInstance.getCurrentInstance()
        .getConstants();
    if (constants.containsKey("push_token_url")) {
      list.add(Pair.create("push_token_url", constants.get("push_token_url")));
    }
  }

  private String buildOfflineFeedPath(final String feedUrl) {
    if ("" != null) {
      final String offlinePath = String.format("%s/%s", new Object[] { "", feedUrl });
      if (NetUtil.assetExists(offlinePath)) {
        return offlinePath;
      }
    }
    return null;
  }

  private String encodeParam(final String value) {
    try {
      return URLEncoder.encode(value, "UTF-8");
    } catch (UnsupportedEncodingException ex) {
      return value;
    }
  }

  private String appendReferrerKey(final String url) {
    final AppInstance currentInstance = AppInstance.getCurrentInstance();
    if (isAppUtility()
        || (currentInstance != null && !currentInstance.getAppKey().equals("YOUR_APP_KEY"))) {
      final String keyedUrl = url.replace("YOUR_APP_KEY", currentInstance.getAppKey());
      String separator = "?";
      if (keyedUrl.contains("?")) {
        separator = "&";
      }
      return String.format("%s%sreferrerkey=%s", new Object[] { keyedUrl, separator, "YOUR_APP_KEY" });
    }
    return url;
  }

  public static Boolean isAppUtility() {
    return "apputility".equals("YOUR_APP_KEY");
  }

  /**
   * With three hosts: the first error moves to hostIndex 1 and the second to 2. On the third error
   * attempts reaches 3, the state resets and exhausted becomes true. So a call is tried three
   * times in all.
   */
  private void advanceHost() {
    final int length = ApiClient.API_HOSTS.length;
    if (length <= ++this.attempts) {
      this.resetState();
      this.exhausted = true;
    } else {
      this.exhausted = false;
      this.hostIndex = (this.hostIndex + 1) % length;
    }
  }

  private void resetState() {
    this.attempts = 0;
    this.hostIndex = 0;
    this.exhausted = false;
  }

  private String getProductName() {
    // Spaces are replaced so the product name does not break the query string.
    return Build.PRODUCT.replaceAll(" ", "_");
  }

  private String buildOfflineSetupPath() {
    if ("" != null && "" != null) {
      final String offlinePath = String.format("%s/%s", new Object[] { "", "" });
      Log.d("AppPlatform", "Checking to see if offline setup file exists: " + offlinePath);
      if (NetUtil.assetExists(offlinePath)) {
        return offlinePath;
      }
    }
    return null;
  }

  /**
   * Gives "uid=A&suiid=B" when an install uid exists, otherwise only "suiid=B".
   */
  private String buildUserParams() {
    final String appInstallUid = AppUtil.getAppInstallUid();
    final String userInstallId = AppUtil.getUserInstallId();
    String userParams;
    if (appInstallUid != null) {
      userParams = String.format("uid=%s&suiid=%s", new Object[] { appInstallUid, userInstallId });
    } else {
      userParams = String.format("suiid=%s", new Object[] { userInstallId });
    }
    return userParams;
  }

  private String formatCurrentDate() {
    return ApiClient.DATE_FORMAT.format(AppUtil.getCurrentDate());
  }

  public void fetchSetup(final String appKey, final SetupListener setupListener) {
    final String buildSetupUrl = this.buildSetupUrl(appKey);
    Log.d("AppPlatform", "Making API setup call: " + stripQuery(buildSetupUrl));
    // Counted before the request starts; the callback decrements it before handing the result on,
    // so a retry counts itself again.
    requestsInProgress++;
    new HttpRequest(new SetupDownloadCallback(this, this, appKey, setupListener)).get(buildSetupUrl);
  }

  public void fetchFeed(final String feedUrl, final String handlerName,
      final FeedListener feedListener) {
    this.fetchFeedWithOptions(feedUrl, handlerName, feedListener, null);
  }

  public void fetchFeedWithOptions(final String feedUrl, final String handlerName,
      final FeedListener feedListener,
      final HttpRequestOptions httpRequestOptions) {
    // An empty or null URL is routed through the normal error path, so the listener learns of it
    // only once retries are exhausted.
    if (feedUrl == null || feedUrl.equals("")) {
      this.handleFeedError(new Exception("Feed URL cannot be empty!"), feedUrl, handlerName, feedListener);
    } else {
      final String buildFeedUrl = this.buildFeedUrl(feedUrl, handlerName);
      Log.d("AppPlatform", "Making API feed call: " + stripQuery(buildFeedUrl));
      requestsInProgress++;
      new HttpRequest(new FeedDownloadCallback(this, this, feedListener, feedUrl, handlerName))
          .request(buildFeedUrl, null, httpRequestOptions);
    }
  }

  /**
   * True while any setup or feed request started here still waits for its callback.
   */
  public static boolean isRequestInProgress() {
    return requestsInProgress > 0;
  }

  public String getCallbackUrl() {
    return AppInstance.getCurrentInstance().getConstants().get("callback_url");
  }

  /**
   * A null key and a missing file both give FeedLoadError, with the message naming which one was
   * missing. A cached hit goes through handleFeedResult, which also resets the retry counters.
   */
  public void loadCachedFeed(final String cacheKey, final String handlerName,
      final FeedListener feedListener) {
    byte[] cachedFile = null;
    if (cacheKey != null) {
      cachedFile = LocalCache.getCachedFile(cacheKey);
    }
    if (cachedFile != null) {
      // The bytes are decoded with the platform default charset.
      this.handleFeedResult(new String(cachedFile), feedListener);
    } else {
      feedListener.FeedLoadError(new Exception(String.format(
          "Feed cache %s should not be empty!", new Object[] { (cacheKey == null) ? "key" : "file" })));
    }
  }

  public String getSettingsUrl() {
    return AppInstance.getCurrentInstance().getConstants().get("settings_url");
  }

  /**
   * Returns the push URL only when the feature_notifications constant is exactly "1", and null
   * otherwise.
   */
  public String getPushTokenUrl() {
    final HashMap<String, String> constants = AppInstance.getCurrentInstance().getConstants();
    String pushTokenUrl;
    if ("1".equals(constants.get("feature_notifications"))) {
      pushTokenUrl = constants.get("push_token_url");
    } else {
      pushTokenUrl = null;
    }
    return pushTokenUrl;
  }
}
