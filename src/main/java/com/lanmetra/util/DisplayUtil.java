/*
 * Answers screen questions for layout code, all through the application context: pixel metrics,
 * density class, tablet detection, allowed orientation, the auto-rotate setting and retained
 * activity state. getDisplayMetrics is the common source; isTablet, isSw720, isOrientationAllowed
 * and getSmallestScreenSide build on it and turn pixels into dp by dividing by density.
 */
package com.lanmetra.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.lanmetra.thechurchapp.TheChurchApp;

public class DisplayUtil
{

	public static int getVisibleTop(View view)
	{
		Rect r = new Rect();
		view.getWindowVisibleDisplayFrame(r);
		return r.top;
	}

	public static boolean isHighDensity()
	{
		return getDisplayMetrics().density > 1f;
	}

	public static boolean isOrientationAllowed(int fixedAllowed)
	{
		// Tablets check bit 1 of the flags, other devices bit 2
		int platform = isTablet() ? 1 : 2;
		// Bit value 1 allows tablets and 2 other devices: flags 3 allow both, 1 only tablets, 0
		// neither.
		return (platform == 2 && (fixedAllowed & 2) == 2) || (platform == 1 && (fixedAllowed & 1) == 1);

	}

	public static boolean hasRetainedState(Context activity)
	{
		// True only for an ActionBarActivity that kept an object across a configuration change;
		// any other context gives false.
		return activity instanceof ActionBarActivity && ((ActionBarActivity) activity).getLastCustomNonConfigurationInstance() != null;
	}

	/**
	 * 0 means not yet measured; once set it is never refreshed, which holds across rotation
	 * because the smaller of width and height stays the same.
	 */
	private static int smallestScreenSide = 0;

	/**
	 * Obtains the size of the smallest side of the screen, caching the value.
	 * 
	 * @return the width/height of the smallest side screen side
	 */
	public static int getSmallestScreenSide()
	{
		if (smallestScreenSide == 0)
		{
			DisplayMetrics metrics = getDisplayMetrics();
			smallestScreenSide = Math.min(metrics.widthPixels, metrics.heightPixels);
		}
		return smallestScreenSide;
	}

	public static DisplayMetrics getDisplayMetrics()
	{
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Context context = TheChurchApp.getAppContext();

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// API 17 and up report the real size including system bars; API 16 rebuilds a full size
		// from the range of app window sizes, oriented to the current configuration; older levels
		// return the app-visible metrics.
		if (Build.VERSION.SDK_INT >= 17)
		{
			wm.getDefaultDisplay().getRealMetrics(displayMetrics);
		}
		else if (Build.VERSION.SDK_INT == 16)
		{
			Point smallest = new Point();
			Point biggest = new Point();
			display.getMetrics(displayMetrics);
			display.getCurrentSizeRange(smallest, biggest);

			int orientation = context.getResources().getConfiguration().orientation;
			// In portrait the width comes from the smaller size bound and the height from the
			// larger; landscape swaps them, each side taking the larger coordinate of its point.
			if (orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				displayMetrics.widthPixels = Math.max(smallest.x, smallest.y);
				displayMetrics.heightPixels = Math.max(biggest.x, biggest.y);
			}
			else
			{
				displayMetrics.widthPixels = Math.max(biggest.x, biggest.y);
				displayMetrics.heightPixels = Math.max(smallest.x, smallest.y);
			}
		}
		else if (Build.VERSION.SDK_INT < 16)
		{
			display.getMetrics(displayMetrics);
		}

		Log.d("Device", "API level: " + Build.VERSION.SDK_INT + " size: " + displayMetrics.widthPixels + "x" + displayMetrics.heightPixels + " @" + displayMetrics.density);
		return displayMetrics;
	}

	public static boolean isAutoRotateEnabled()
	{
		ContentResolver contentResolver = TheChurchApp.getAppContext().getContentResolver();
		// A missing auto-rotate setting is treated as off.
		return Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
	}

	public static boolean isTablet()
	{
		Context ctx = TheChurchApp.getAppContext();

		// Only large and xlarge screens can be tablets
		if ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE)
		{
			DisplayMetrics metrics = DisplayUtil.getDisplayMetrics();
			// Treat a smallest side of 600dp and over as a tablet
			float smallestSide = Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density;
			// For example 1200 px at density 2.0 is 600 dp and counts as a tablet; 1100 px at 2.0
			// is 550 dp and does not.
			return smallestSide >= 600f;
		}
		return false;
	}

	public static boolean isSw720()
	{
		Point size = DisplayUtil.getDisplaySizeDp();
		// Example: 1536 x 2048 px at density 2.0 gives 768 x 1024 dp, so the smaller side passes
		// 720.
		return Math.min(size.x, size.y) >= 720;
	}

	private static Point getDisplaySizeDp()
	{
		DisplayMetrics displayMetrics = DisplayUtil.getDisplayMetrics();

		float scaleFactor = displayMetrics.density;
		float widthDp = displayMetrics.widthPixels / scaleFactor;
		float heightDp = displayMetrics.heightPixels / scaleFactor;

		Log.d("Device:displaySize()", "scaleFactor=" + scaleFactor + " widthDp=" + widthDp + " heightDp=" + heightDp);
		// Dp values are truncated, so 719.9 dp becomes 719.
		return new Point((int) widthDp, (int) heightDp);
	}

	public static boolean isLegacyApi()
	{
		// True below API 14.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
}
