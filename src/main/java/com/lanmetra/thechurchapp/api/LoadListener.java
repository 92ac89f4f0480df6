package com.lanmetra.thechurchapp.api;

/**
 * An interface for triggering and listening to events that might
 * happen during loading, like showing spinners, etc.
 *
 */
public interface LoadListener {
  /**
   * The load has begun
   */
  public void onStart();
  
  /**
   * The load has finished
   */
  public void onFinish();
}
