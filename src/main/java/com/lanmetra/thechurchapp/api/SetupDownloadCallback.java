/*
 * Passes the setup HTTP result back to ApiClient together with the app key and listener of the
 * original call. It first decrements the in-progress count, so that a retry started from
 * handleSetupError counts itself afresh and isRequestInProgress stays accurate.
 */
package com.lanmetra.thechurchapp.api;

import com.lanmetra.util.http.HttpCallback;

class SetupDownloadCallback extends HttpCallback {
  final ApiClient owner;
  final ApiClient client;
  final String appKey;
  final SetupListener listener;
  
  SetupDownloadCallback(final ApiClient owner, final ApiClient client, final String appKey, final SetupListener listener) {
      super();
      this.client = client;
      this.appKey = appKey;
      this.listener = listener;
      this.owner = owner;
  }
  
  @Override
  public void onError(final Exception ex) {
      ApiClient.requestsInProgress--;
      this.client.handleSetupError(ex, this.appKey, this.listener);
  }
  
  @Override
  public void onSuccess(final byte[] array) {
      ApiClient.requestsInProgress--;
      this.client.handleSetupResult(new String(array), this.appKey, this.listener);
  }
}
