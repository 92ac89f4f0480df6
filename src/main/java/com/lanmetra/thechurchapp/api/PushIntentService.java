package com.lanmetra.thechurchapp.api;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.AppUtil;

import java.util.Random;

/**
 * This {@link IntentService} does the actual handling of the GCM message.
 */
public class PushIntentService extends IntentService {
  public PushIntentService() {
    super("PushIntentService");
    // Called in the constructor, so it runs every time the service is created.
    PushBroadcastReceiver.initialize();
    Log.d("PushIntentService",
        "Starting intent service YOUR_SENDER_ID");
  }

  private static void showNotification(Context context, String message, Bundle bundle) {
    if (message != null) {
      // Unique number for this notification
      // We'll do our best to produce a unique hash of the bundle
      int notificationId = message.hashCode();

      // Trigger the notification
      NotificationManager notificationManager = (NotificationManager) context
          .getSystemService(Context.NOTIFICATION_SERVICE);

      // Grab the app name
      String appName = context.getString(R.string.app_name);

      // Set the sound
      Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

      // When the notification is clicked, fire our intent
      Intent intent = new Intent(context, PushActivationReceiver.class);
      if (bundle != null) {
        for (String key : bundle.keySet()) {
          String value = bundle.getString(key);
          // A non-string extra gives a null value here and throws.
          notificationId = notificationId + value.hashCode();
          intent.putExtra(key, value);
        }
      }
      // Distinct request codes keep a later notification's extras from replacing those of an
      // earlier one under FLAG_UPDATE_CURRENT.
      PendingIntent contentIntent = PendingIntent.getBroadcast(
          context,
          notificationId,
          intent,
          PendingIntent.FLAG_UPDATE_CURRENT);

      // Build the notification
      Notification notification = new NotificationCompat.Builder(context).setAutoCancel(true)
          .setContentIntent(contentIntent)
          .setContentText(message)
          .setContentTitle(appName)
          .setSmallIcon(Build.VERSION.SDK_INT >= 21 ? AppUtil.getNotificationIconId()
              : R.drawable.icon)
          .setSound(soundUri)
          .setStyle(new NotificationCompat.BigTextStyle().bigText(message)
              .setBigContentTitle(appName))
          .setTicker(message)
          .setWhen(System.currentTimeMillis())
          .build();

      // Show the notification
      notificationManager.notify(new Random().nextInt(), notification);
    }
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    Bundle extras;
    extras = intent.getExtras();
    String messageType = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(this)
        .getMessageType(intent);

    // Throws if the intent has no extras, because getExtras then returns null.
    if (!extras.isEmpty()) { // has effect of unparcelling Bundle
      /*
       * Filter messages based on message type. Since it is likely that
       * GCM will be extended in the future with new message types, just
       * ignore any message types you're not interested in, or that you
       * don't recognize.
       */
      if ("gcm".equals(messageType)) {
        // If this message has a collapse key, and this
        // collapse key is the same as the last time we
        // registered a collapse key, do NOT show the message
        boolean useMessage = true;
        SharedPreferences preferences = TheChurchApp.getPreferences();
        String prevCollapseKey = preferences.getString("prevPushCollapseKey", null);
        String collapseKey = intent.getStringExtra("collapse_key");
        if (collapseKey != null) {
          // The "do_not_collapse" value never suppresses a message, even when it repeats.
          if (collapseKey.equals(prevCollapseKey)
              && !collapseKey.equals("do_not_collapse")) {
            useMessage = false;
          }
        }

        // Store the prev push message collapse key, so we can compare
        // against
        // the next message
        SharedPreferences.Editor editor = preferences.edit();
        // Stored even when null, so a message with no key clears the previous one.
        editor.putString("prevPushCollapseKey", collapseKey);
        editor.commit();

        if (useMessage) {
          // Message text is taken from "msg", then "message", then "default"; if all are missing,
          // nothing is shown.
          String message = intent.getStringExtra("msg");
          if (message == null) {
            message = intent.getStringExtra("message");
          }

          if (message == null) {
            message = intent.getStringExtra("default");
          }

          Bundle actions = null;
          if (intent.hasExtra("actions")) {
            actions = new Bundle();
            actions.putString("actions", intent.getStringExtra("actions"));
          }

          PushIntentService.showNotification(this, message, actions);
        }
      }
    }
  }
}
