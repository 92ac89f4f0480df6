/*
 * Receives a feed body as a string, or the error that ended its load.
 */
package com.lanmetra.thechurchapp.api;

public interface FeedListener {
  public void FeedLoaded(String jsonResponse);

  public void FeedLoadError(Exception ex);
}
