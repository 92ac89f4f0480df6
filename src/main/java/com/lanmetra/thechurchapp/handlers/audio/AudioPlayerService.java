/*
 * Keeps an ongoing notification with media-button controls in step with the AudioPlayer
 * singleton's playback. onStartCommand registers the service as a player listener and builds the
 * notification; later player events rebuild, hide or tear it down, and the public show methods let
 * callers swap the play icon or album art. The notification fields and the notificationActive flag
 * are shared state, and showNotification only posts when a notification exists and
 * startNotification(true) has marked it active. A timer with an empty task runs from onCreate
 * until stopService cancels it.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RemoteViews;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.AppUtil;
import com.lanmetra.util.LogUtil;
import com.lanmetra.util.PlayerState;
import com.lanmetra.util.cast.CastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayerService extends Service implements AudioPlayer.AudioPlayerChangedListener {
	private static final String TAG = AudioPlayerService.class.getSimpleName();
	private static final long INTERVAL_IN_MILLIS = 5000;
	/**
	 * Returned from onBind; LocalBinder lets a client in the same process reach this service
	 * instance directly.
	 */
	private final IBinder binder = new LocalBinder();
	private Timer timer = new Timer();

	public class LocalBinder extends Binder {
		AudioPlayerService getService() {
			return AudioPlayerService.this;
		}
	}

	private NotificationManager notificationMgr;
	private Notification notification;
	private Bitmap notificationIcon;
	private String notificationTitle;
	private String notificationSubtitle;
	private PendingIntent contentIntent;

	private void setContentViewButtonIntent(RemoteViews view, Intent intent, int action, int eventCode, int requestCode) {
		// The same Intent is reused for all four buttons, and the system ignores extras when
		// matching PendingIntents, so only the distinct request codes 1 to 4 keep the buttons
		// apart; FLAG_UPDATE_CURRENT replaces the key event extra on a match.
		intent.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(KeyEvent.ACTION_DOWN, eventCode));
		PendingIntent buttonPendingIntent = PendingIntent.getBroadcast(TheChurchApp.getAppContext(), requestCode, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		view.setOnClickPendingIntent(action, buttonPendingIntent);
	}
	
	private void setContentViewData(RemoteViews view) {
		if (view != null) {
			view.setTextViewText(R.id.track_title, notificationTitle);
			view.setTextViewText(R.id.track_subtitle, notificationSubtitle);
			if (notificationIcon != null) {
				view.setImageViewBitmap(R.id.track_album_art, notificationIcon);
			}
			else {
				view.setImageViewResource(R.id.track_album_art, R.drawable.icon);
			}
			
			// determine whether or not to display next/prev buttons
			int viewVisibility = AudioPlayer.getInstance().getPlaylist().size() > 1 ? View.VISIBLE : View.GONE;
			view.setViewVisibility(R.id.notification_prev, viewVisibility);
			view.setViewVisibility(R.id.notification_next, viewVisibility);
		}
	}
	
	private void setNotificationData() {
		if (notification != null) {
			notification.tickerText = notificationTitle;
			setContentViewData(notification.contentView);
			// bigContentView is only filled on Jelly Bean and later, matching where
			// startNotification creates it.
			if (supportsBigNotification()) {
				setContentViewData(notification.bigContentView);
			}
		}
	}
	
	private RemoteViews setupContentView(int layoutId) {
		RemoteViews view = new RemoteViews(AppUtil.getPackageName(), layoutId);
		// On Honeycomb and later, each button sends an ACTION_MEDIA_BUTTON broadcast addressed
		// explicitly to AudioIntentReceiver; on older versions the buttons are hidden, leaving
		// only track text and art.
		if (supportsInteractiveNotifications()) {
			ComponentName serviceComponentName = new ComponentName(TheChurchApp.getAppContext(), AudioIntentReceiver.class);
			Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			intent.setComponent(serviceComponentName);
			setContentViewButtonIntent(view, intent, R.id.notification_prev, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 1);
			setContentViewButtonIntent(view, intent, R.id.notification_play, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 2);
			setContentViewButtonIntent(view, intent, R.id.notification_next, KeyEvent.KEYCODE_MEDIA_NEXT, 3);
			setContentViewButtonIntent(view, intent, R.id.notification_close, KeyEvent.KEYCODE_MEDIA_STOP, 4);
		}
		else {
			view.setViewVisibility(R.id.notification_prev, View.GONE);
			view.setViewVisibility(R.id.notification_play, View.GONE);
			view.setViewVisibility(R.id.notification_next, View.GONE);
			view.setViewVisibility(R.id.notification_close, View.GONE);
		}
		
		return view;
	}
	
	private void setNotificationPlayIcon(int iconId) {
		if (notification != null && supportsInteractiveNotifications()) {
			if (notification.contentView != null) {
				notification.contentView.setImageViewResource(R.id.notification_play, iconId);
			}
			if (supportsBigNotification() && notification.bigContentView != null) {
				notification.bigContentView.setImageViewResource(R.id.notification_play, iconId);
			}
		}
	}
	
	private void startNotification(boolean forceCreation) {
		AudioTrack currentTrack = AudioPlayer.getInstance().getCurrentAudioTrack();
		if (currentTrack == null) {
			// With no current track there is nothing to display, so only the timer is cancelled
			// here.
			stopService();
		}
		else {
			// When forceCreation is false nothing is rebuilt, and the showNotification(false) call
			// below cancels the notification and marks it inactive; onPlayerStateChanged takes
			// this path while casting.
			if (forceCreation) {
				// display the notification and make it active
				notificationActive = true;
				
				// create the notification
				notificationTitle = currentTrack.title;
				notificationSubtitle = currentTrack.getSubtitle();
				
				// do not recreate the notification if it's only for show/hiding 
				if (notification == null || !supportsInteractiveNotifications()) {
					notification = new Notification();
					notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
					notification.icon = AppUtil.getNotificationIconId();
					
					contentIntent = PendingIntent.getActivity(this, 0, AudioHandler.createHandlerForLoadedAudio().getIntent(this), 0);
					notification.contentIntent = contentIntent;
					
					notification.contentView = setupContentView(R.layout.notification_audio);
					if (supportsBigNotification()) {
						notification.bigContentView = setupContentView(R.layout.notification_audio_big);
					}
				}
				
				setNotificationData();
				
				setNotificationPlayIcon(R.drawable.ic_av_pause_sm_dark);
			}
			
			// display it
			showNotification(forceCreation);
		}
	}
	
	/**
	 * Hides the notification and cancels the timer but does not stop the service; the callers in
	 * this class follow it with stopSelf.
	 */
	public void onStop() {
		LogUtil.logEvent(TAG, "onStop");
		showNotification(false);
		stopService();
	}

	// SERVICE LIFE-CYCLE METHODS
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		notificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		startService();
	}

	@Override
	public void onDestroy() {
		LogUtil.logEvent(TAG, "onDestroy");
		// Playback is paused and the listener removed so player events no longer reach a destroyed
		// service.
		AudioPlayer.pause();
		AudioPlayer.removeAudioPlayerChangedListener(this);
		showNotification(false);
		stopService();
	}

	// PLAYER EVENTS
	@Override
	public void onBufferedChanged(int percentage) { }

	@Override
	public void onSeekComplete(AudioPlayer audioPlayer) { }

	@Override
	public void onLocalAudioTrackDeleted(AudioTrack audioTrack, AudioPlayer audioPlayer) { }

	@Override
	public void onPositionChanged(AudioTrack audioTrack, int positionMillis, int durationMillis) { }

	@Override
	public void onPlaybackComplete(AudioTrack audioTrack) {
		AudioPlayer audioPlayer = AudioPlayer.getInstance();
		// Only the end of the last track tears the service down; otherwise the notification stays
		// while the player moves to the next track.
		if (!audioPlayer.hasNextAudioTrack()) {
			onStop();
			stopSelf();
		}
	}

	@Override
	public void onPlayerStateChanged(PlayerState state) {
		if (state == PlayerState.Prepared) {
			// A prepared track rebuilds and shows the notification unless casting, in which case
			// startNotification(false) hides it.
			startNotification(!CastUtil.isCasting());
		}
		else if (state == PlayerState.Error) {
			onStop();
			stopSelf();
		}
	}

	public void showNotification(boolean show) {
		if (show) {
			if (notification != null && notificationMgr != null && notificationActive) {
				// The string resource id serves as the notification ID, so notify and cancel
				// always address the same notification.
				notificationMgr.notify(R.string.audio_service_started, notification);
			}
		}
		else {
			if (notificationMgr != null) {
				notificationMgr.cancel(R.string.audio_service_started);
			}
			notificationActive = false;			
		}
	}
	
	public void showNotificationWithPlayIcon(int iconId) {
		setNotificationPlayIcon(iconId);
		// While casting, the notification is hidden instead of being reshown with the new icon.
		showNotification(!CastUtil.isCasting());
	}
	
	public void showNotificationWithIcon(Bitmap albumArt) {
		// setup notification icon
		if (supportsInteractiveNotifications()) {
			// Album art is only kept where the layout is interactive; older versions get null, and
			// setContentViewData then uses the default app icon.
			notificationIcon = albumArt;
		}
		else {
			notificationIcon = null;
		}
		setNotificationData();
		showNotification(!CastUtil.isCasting());
	}
	
	/**
	 * Set by startNotification(true) and cleared whenever the notification is hidden;
	 * showNotification(true) posts nothing while it is false.
	 */
	private boolean notificationActive = false;

	private void startService() {
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
			}
		}, 0, INTERVAL_IN_MILLIS);
	}

	private void stopService() {
		if (timer != null) {
			timer.cancel();
		}
	}
	
	private boolean supportsInteractiveNotifications() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
	
	private boolean supportsBigNotification() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.logEvent(TAG, "onStart");
		// A null intent means the system restarted this sticky service without a start request, so
		// the service stops itself instead of showing a notification.
		if (intent == null) {
			stopSelf();
		}
		else {
			// register as player listener
			AudioPlayer.addAudioPlayerChangedListener(this);
			startNotification(true);
		}

		return START_STICKY;
	}
}
