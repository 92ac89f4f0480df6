/*
 * Handles a tap on a push notification. An "actions" extra is turned into an ActionHandler, and
 * only navigation handlers are kept. The handler is stored on the app when no activity is showing,
 * selected in MainActivity when that is current, or opened as a page otherwise. When no activity
 * is current, the splash activity is launched as well.
 */
package com.lanmetra.thechurchapp.api;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.SplashActivity;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.s_HW88SF.R;

public class PushActivationReceiver extends BroadcastReceiver {
  /*
   * (non-Javadoc)
   * 
   * @see
   * android.content.BroadcastReceiver#onReceive(android.content.Context,
   * android.content.Intent)
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    // Handle the notification content
    Activity activity = TheChurchApp.getCurrentActivity();

    if (intent.hasExtra("actions")) {
      String uri = intent.getStringExtra("actions");
      ActionHandler handler = null;
      // Any failure to parse the actions leaves handler null instead of aborting the receiver.
      try {
        handler = ActionHandler.CreateHandler(uri);
        Log.d("PushActivationReceiver", String.format(
            "ActionHandler is %s",
            handler == null ? "NULL" : "NOT NULL"));
      } catch (Exception e) {
      }
      // Handlers that are not navigation handlers are dropped, so the branches below only ever
      // receive a NavigationHandler or null.
      if (handler != null && !(handler instanceof NavigationHandler)) {
        handler = null;
      }

      if (activity == null) {
        // With no activity running, the handler is parked in TheChurchApp.currentHandler while the
        // app is started below.
        TheChurchApp.currentHandler = handler;
      } else if (activity instanceof MainActivity) {
        // Select the navigation handler
        MainActivity mainActivity = (MainActivity) activity;
        // May pass null when the actions could not be turned into a navigation handler.
        mainActivity.selectHandler(handler);
      } else {
        // Open this handler as a page
        NavigationHandler.navigateOrShowError(
            (NavigationHandler) handler,
            activity,
            R.string.error_content_is_unavailable,
            0);
      }
    }

    // If the app is not started, start it
    if (activity == null) {
      Intent activityIntent = new Intent(context, SplashActivity.class);
      // Starting an activity from a receiver's context, which is not an activity, requires
      // FLAG_ACTIVITY_NEW_TASK.
      activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(activityIntent);
    }
  }
}
