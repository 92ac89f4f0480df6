/*
 * Application class holding process-wide static state: the instance, the current activity, a pause
 * time, a first-run flag and one extra object. It also tracks sessions: onAppPaused records the
 * time, and resumeSession restarts the launch activity when the pause lasted long enough. On
 * creation it registers request headers describing the app and device with SessionHeaders and
 * schedules the upload queue. Launch count and session analytics keys live in one private
 * SharedPreferences file.
 */
package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Pair;

import com.lanmetra.thechurchapp.api.ApiClient;
import com.lanmetra.thechurchapp.handlers.audio.AudioPlayer;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.AppUtil;
import com.lanmetra.util.DisplayUtil;
import com.lanmetra.util.LogUtil;
import com.lanmetra.util.SessionHeaders;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.cast.CastUtil;
import com.lanmetra.util.net.AppUrlStreamHandlerFactory;

import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.message.BasicHeader;

public class TheChurchApp extends Application
{
	public static String lockKey = "LOCK";
	private static TheChurchApp instance;

	public static ActionHandler currentHandler = null;
	private static Activity currentActivity = null;
	/**
	 * Starts true in each process; markFirstRunDone clears it and nothing here sets it back.
	 */
	private static boolean firstRun = true;
	/**
	 * Zero means not paused; set by onAppPaused and cleared by setCurrentActivity.
	 */
	private static long pauseTime = 0;
	private static Object extra = null;

	public TheChurchApp()
	{
		super();
		instance = this;

		try
		{
			// The JVM accepts this factory only once and throws an Error on a second call, hence
			// the Throwable catch.
			URL.setURLStreamHandlerFactory(new AppUrlStreamHandlerFactory());
		}
		catch (Throwable e)
		{
			// ignored
		}
	}

	public static Context getAppContext()
	{
		return TheChurchApp.instance;
	}

	public static TheChurchApp getInstance()
	{
		return TheChurchApp.instance;
	}

	/**
	 * A non-Activity context leaves currentActivity as it was, but the pause time is cleared
	 * either way.
	 */
	public static void setCurrentActivity(Context context)
	{
		if (context != null && context instanceof Activity)
		{
			currentActivity = (Activity) context;
		}

		pauseTime = 0;
	}

	public static void setExtra(Object _extra)
	{
		extra = _extra;
	}

	/**
	 * Appends to the caller's list; the values default to 0 and "none" when the keys are absent.
	 */
	public static void addAnalyticsParams(List<Pair<String, String>> formvalues)
	{
		SharedPreferences prefs = TheChurchApp.getPreferences();
		formvalues.add(Pair.create("analytics_launch_count", Integer.toString(prefs.getInt("analytics_launch_count", 0))));
		formvalues.add(Pair.create("PushDeviceToken", prefs.getString("PushDeviceToken", "none")));
	}

	public static void resumeSession(Context context)
	{
		if (context instanceof Activity)
		{
			currentActivity = (Activity) context;
		}

		// pauseTime is not cleared here; example: back after 31 minutes, now - pauseTime is
		// 1860000, above the limit, so the app restarts and restartApp clears it.
		if (pauseTime > 0)
		{
			// restart only if we've been gone for more than 30 minutes
			long now = AppUtil.getCurrentTimeMillis();
			if (now - pauseTime > 1800000)
			{
				restartApp(context);
			}
		}
	}

	public static boolean isAnalyticsDisabled()
	{
		return false;
	}

	public static SharedPreferences getPreferences()
	{
		Context context = TheChurchApp.getAppContext();
		// The file name comes from a string resource; all launch-count and session keys in this
		// class use this file.
		return context.getSharedPreferences(context.getString(R.string.preferences), Context.MODE_PRIVATE);
	}

	public static void restartApp(Context context)
	{
		setCurrentActivity(context);

		// If the package has no launch intent, nothing is started, though the pause time has
		// already been reset.
		Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (i != null)
		{
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(i);
		}
	}

	public static void markFirstRunDone()
	{
		firstRun = false;
	}

	public static boolean isFirstRun()
	{
		return firstRun;
	}

	public static void onAppPaused()
	{
		currentActivity = null;
		pauseTime = AppUtil.getCurrentTimeMillis();
	}

	public static void shutdown()
	{
		setExtra(null);
		AudioPlayer.release();
	}

	public static void incrementLaunchCount()
	{
		LogUtil.logEvent("TCA", "Incrementing application launches");
		SharedPreferences prefs = TheChurchApp.getPreferences();
		SharedPreferences.Editor edit = prefs.edit();
		// Read, add one, then commit, which writes to storage synchronously on the calling thread.
		int lc = prefs.getInt("analytics_launch_count", 0);
		edit.putInt("analytics_launch_count", (lc + 1));
		edit.commit();
	}

	public static int getLaunchCount()
	{
		// isAnalyticsDisabled is fixed to false here, so the stored count, or 0, is what returns.
		return isAnalyticsDisabled() ? 9999 : TheChurchApp.getPreferences().getInt("analytics_launch_count", 0);
	}

	public static void clearSessionData()
	{
		SharedPreferences prefs = TheChurchApp.getPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		String[] keys = new String[]
		{
				"analytics_session_start", "analytics_session_end",
				"analytics_last_pause", "analytics_event_history",
				"analytics_log_post"
		};
		for (String key : keys)
		{
			// Only keys present are removed; a single commit writes all removals together.
			if (prefs.contains(key))
			{
				editor.remove(key);
			}
		}
		editor.commit();
	}


	public static Object getExtra()
	{
		return extra;
	}

	public static Activity getCurrentActivity()
	{
		return currentActivity;
	}

	private void addSapHeaders()
	{
		// get offset
		TimeZone tz = TimeZone.getDefault();
		int offset = tz.getOffset(new Date().getTime());
		// Milliseconds to whole hours, truncated toward zero: UTC+5:30 gives 19800000 / 3600000 =
		// 5, formatted as "00500"; UTC-5 gives -5, formatted as "-0500".
		int offsetHr = (offset / 3600000) % 24;// compute the hours, but dont
		// let it go past 24
		// determine if it is tablet
		boolean isTablet = DisplayUtil.isTablet();

		SessionHeaders.addHeader(new BasicHeader("sap-app-version", "3.3.1"));
		SessionHeaders.addHeader(new BasicHeader("sap-device-model", Build.MODEL));
		SessionHeaders.addHeader(new BasicHeader("sap-device-os", "Android"));
		SessionHeaders.addHeader(new BasicHeader("sap-device-os-version", Build.VERSION.RELEASE));
		SessionHeaders.addHeader(new BasicHeader("sap-device-type", isTablet ? "tablet" : "handset"));
		SessionHeaders.addHeader(new BasicHeader("sap-device-timezone-offset", String.format("%03d00", offsetHr)));
		SessionHeaders.addHeader(new BasicHeader("sap-user-install-id", AppUtil.getUserInstallId()));

		DisplayMetrics dm = DisplayUtil.getDisplayMetrics();
		// Smaller side first so the value is the same in both orientations, e.g. 1920 by 1080
		// becomes "1080x1920".
		int width = Math.min(dm.widthPixels, dm.heightPixels);
		int height = Math.max(dm.widthPixels, dm.heightPixels);
		String pixelDimension = String.format("%dx%d", width, height);
		SessionHeaders.addHeader(new BasicHeader("sap-device-resolution", pixelDimension));

		String packageSource = getPackageManager().getInstallerPackageName(getPackageName());
		// When the platform reports no installer, the header still gets a value, "undefined".
		if (packageSource == null)
		{
			packageSource = "undefined";
		}
		SessionHeaders.addHeader(new BasicHeader("sap-package-source", packageSource));

		addDebugHeaders();
	}

	private void addDebugHeaders()
	{
		boolean isAU = ApiClient.isAppUtility();
		// Added only when ApiClient.isAppUtility returns true.
		if (isAU)
		{
			SessionHeaders.addHeader(new BasicHeader("sap-app-debug-apputility", isAU ? "1" : "0"));
		}

		if (StringUtils.isNotEmpty(""))
		{
			SessionHeaders.addHeader(new BasicHeader("sap-app-debug-branch", ""));
			SessionHeaders.addHeader(new BasicHeader("sap-app-debug-commit", ""));
		}
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		addSapHeaders();

		CastUtil.initialize();

		// we want to start the queue transmission
		Handler handler = new Handler();
		handler.postDelayed(new UploadQueueRunnable(this), 30000);
	}
}
