package com.lanmetra.thechurchapp.api;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives GCM messages and hands each one, with its extras, to {@link PushIntentService}.
 */
public class PushBroadcastReceiver extends BroadcastReceiver {
  /**
   * Called by the service when it is created; the receiver itself is registered in the manifest,
   * so there is nothing more to set up.
   */
  public static void initialize() {
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // The copy keeps the message's action and extras, so the service sees them as they were
    // delivered.
    Intent serviceIntent = new Intent(intent);
    serviceIntent.setClass(context, PushIntentService.class);
    context.startService(serviceIntent);
    // This only matters for an ordered broadcast, where it reports the message as handled.
    setResultCode(Activity.RESULT_OK);
  }
}
