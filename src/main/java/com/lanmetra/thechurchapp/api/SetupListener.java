/*
 * Receives a setup's structure URL or error, and offline-state changes.
 */
package com.lanmetra.thechurchapp.api;

public interface SetupListener {
  public void onSetupSuccess(String defaultFeedUri);

  public void onSetupError(Exception ex);  
  
  public void onOfflineChanged(boolean offline);
}
