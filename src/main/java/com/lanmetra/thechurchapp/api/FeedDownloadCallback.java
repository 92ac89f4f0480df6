package com.lanmetra.thechurchapp.api;

import com.lanmetra.util.http.HttpCallback;

/**
 * Routes the feed HTTP result back to the client along with the original URL and handler name.
 */
class FeedDownloadCallback extends HttpCallback {
  final ApiClient owner;
  final ApiClient client;
  final FeedListener listener;
  final String feedUrl;
  final String handlerName;
  
  FeedDownloadCallback(final ApiClient owner, final ApiClient client, final FeedListener listener, final String feedUrl, final String handlerName) {
      super();
      this.client = client;
      this.listener = listener;
      this.feedUrl = feedUrl;
      this.handlerName = handlerName;
      this.owner = owner;
  }
  
  @Override
  public void onError(final Exception ex) {
      ApiClient.requestsInProgress--;
      // The URL passed on is the feed's own, so a retry builds the request URL from it again.
      this.client.handleFeedError(ex, this.feedUrl, this.handlerName, this.listener);
  }
  
  @Override
  public void onSuccess(final byte[] array) {
      ApiClient.requestsInProgress--;
      // Decoded with the platform default charset.
      this.client.handleFeedResult(new String(array), this.listener);
  }
}
