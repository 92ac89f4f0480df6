package com.lanmetra.thechurchapp.api;

/**
 * An interface for triggering and listening to events that might
 * happen during loading, like showing spinners, etc.
 *
 */
public interface LoadListener {
  /**
   * The load has completed, or the data was already there
   */
  public void onLoadComplete();
  
  /**
   * The load has finished
   */
  public void onFinish();
}
