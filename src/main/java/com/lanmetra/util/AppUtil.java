package com.lanmetra.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.lanmetra.thechurchapp.ClipboardActivity;
import com.lanmetra.thechurchapp.ErrorActivity;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.handlers.audio.AudioLibrary;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.s_HW88SF.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class AppUtil {

	private static Drawable nowPlayingIcon = null;
	private static Context menuContext = null;
	private static int actionBarIcon = 0;
	private static int notificationIcon = 0;
	
	/**
	 * Reads a float resource; returns 1 when the resource is not stored as a float, so callers
	 * always get a usable multiplier.
	 */
	public static float getResourceFloat(int resourceId) {		
		float scaleDensity = 1f;
		TypedValue typedValue = new TypedValue(); 
		TheChurchApp.getAppContext().getResources().getValue(resourceId, typedValue, true); 
		if(typedValue.type == TypedValue.TYPE_FLOAT) {		  
			scaleDensity = typedValue.getFloat();
		}
		return scaleDensity;
	}
	
	public static Context getAppContext() {
		return TheChurchApp.getAppContext();
	}
  
	/**
	 * Returns null when no activity resolves the intent, so callers must drop null entries before
	 * building a chooser.
	 */
	public static LabeledIntent createLabeledIntent(Context context, Intent intent, String title, int iconId) {
		LabeledIntent labeledIntent = null;
		ComponentName cn = intent.resolveActivity(context.getPackageManager());
		if (cn != null) {
			// Pinning the resolved component makes the labeled intent open that app directly
			// instead of prompting again.
			intent.setComponent(cn);
			intent.setData(intent.getData());
			labeledIntent = new LabeledIntent(intent, context.getPackageName(), title, iconId);
		}
		return labeledIntent;
	}

	/**
	 * Without a connection, the error text depends on whether finished audio downloads exist; with
	 * a connection, ErrorActivity gets no title or text extras.
	 */
	public static void showOfflineError(Context context) {
		boolean online = NetUtil.isOnline();
		boolean hasAudioTracks = AudioLibrary.hasCompletedAudioTrackDownloads();
		
		Intent intent = new Intent(context, ErrorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The now playing button is offered whenever something can still play, either streamed
        // online or from downloaded tracks.
        intent.putExtra("showNowPlayingButton", online || hasAudioTracks);
        
        if(!online) {
            if(hasAudioTracks) {
                intent.putExtra("errorBackgroundImage", R.drawable.arrow_offline);
                intent.putExtra("errorTitleId", R.string.failure_offline_title);
                intent.putExtra("errorTextId", R.string.failure_offline_text);                        
            } else {         
                intent.putExtra("errorTitleId", R.string.offline_heading);
                intent.putExtra("errorTextId", R.string.offline_message);
            }
        }
        
        context.startActivity(intent);
	}
	
	public static void showToast(Context c, String message) {
		Toast.makeText(c, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Shows a simple alert box with the given title and message.
	 * 
	 * @param title Text to display as the alert title.
	 * @param message  Text to display as the alert message.
	 */
	public static void showAlert(Context context, String title, String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.create().show();
	}
	
	/**
	 * A null url throws inside the try and ends up as the toast, which is how openUrl's malformed
	 * input reaches the user.
	 */
	public static void openInBrowser(Context context, URL url) {
    	try {
	       Intent i = new Intent(Intent.ACTION_VIEW);
	       i.setData(Uri.parse(url.toExternalForm()));
           context.startActivity(i);
	   } catch (Exception e) {
		   showToast(context, "Could not launch browser");
		   Log.e("AppUtil", "Intent calling external browser failed", e);
	   }
    }
	
	/**
	 * Storing the icon and invalidating the last menu's activity makes that activity rebuild its
	 * menu with the new icon.
	 */
	public static void setNowPlayingIcon(Drawable icon) {
		nowPlayingIcon = icon;
		
		if (menuContext != null && menuContext instanceof ActionBarActivity) {
			ActionBarActivity activity = (ActionBarActivity) menuContext;
			activity.supportInvalidateOptionsMenu();
		}
	}
	
	/**
	 * Keeps the context so setNowPlayingIcon can refresh this menu later; the item is added only
	 * once per menu, so repeat calls are harmless.
	 */
	public static void addNowPlayingButton(Menu menu, Context context) {
		menuContext = context;
		
		MenuItem menuItem = menu.findItem(R.id.nowPlayingButton);
		if (menuItem == null) {
			menuItem = menu.add(0, R.id.nowPlayingButton, 0, R.string.nowplaying_button);
			MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		
		applyNowPlayingIcon(menuItem);
	}
	
	/**
	 * Falls back to the bundled title bar icon until an icon has been set.
	 */
	private static void applyNowPlayingIcon(MenuItem menuItem) {
		if (nowPlayingIcon != null) {
			menuItem.setIcon(nowPlayingIcon);
		} else {
			menuItem.setIcon(R.drawable.title_bar_now_playing);
		}
	}
	
	public static void showKeyboard(EditText focusView, Context context) {
		if(focusView != null) {
		    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.showSoftInput(focusView, InputMethodManager.SHOW_IMPLICIT);
		}
	}
	
	public static void showMessage(String message) {
		AppUtil.notifyMessage(AppUtil.getAppContext(), message);
	}
	
	// Currently does nothing
	public static void notifyMessage(Context context, String message) {
	}
	
	/**
	 * Returns the drawable id of the action bar icon.
	 */
	public static int getActionBarIconId() {
		// Zero marks "not looked up yet"; getDrawableId never returns zero, so the lookup runs
		// only once.
		if (actionBarIcon == 0) {
			actionBarIcon = getDrawableId("icon_actionbar_app");
		}
		
		return actionBarIcon;
	}
	
	public static int getNotificationIconId() {
		if (notificationIcon == 0) {
			notificationIcon = getDrawableId("icon_notification");
		}
		
		return notificationIcon;
	}
	
	private static int getDrawableId(String name) {
		// The package is taken from a known drawable so getIdentifier searches the package that
		// holds the app's resources.
		String packageName = TheChurchApp.getAppContext().getResources().getResourcePackageName(R.drawable.icon);
		
		// If the drawable is not found return the R.drawable.icon as a fallback
		int id = TheChurchApp.getAppContext().getResources().getIdentifier(name, "drawable", packageName);
		if (id == 0) {
			id = R.drawable.icon;
		}
		
		return id;
	}
		
	/**
	 * Note: this is the android VersionCode, or "Unavailable" if it cannot be read.
	 */
	public static String getVersionCode() {
		PackageManager manager = AppUtil.getAppContext().getPackageManager();
		String packageName = AppUtil.getAppContext().getPackageName();

		String versionCode = "Unavailable";
		try {
			PackageInfo info = manager.getPackageInfo(packageName, 0);
			versionCode = Integer.toString(info.versionCode);

		} catch (PackageManager.NameNotFoundException e) {
			Log.e("VersionCode", e.toString());
		}

		return versionCode;
	}
	
	/**
	 * Send an email.
	 * A chooser window (dialog) will be presented to the user to allow them to choose which email program to use.
	 * 
	 * @param context The Activity Context from where the email dialog was invoked
	 * @param subject The email subject
	 * @param body The body of the email
	 */
	public static void sendEmail(Context context, String subject, String body) {
		// The cast requires an Activity context; anything else throws and is reported through the
		// toast.
		try {
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			if (subject != null) emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			if (body != null) emailIntent.putExtra(Intent.EXTRA_TEXT, body);
			emailIntent.setType("plain/text");
			((Activity)context).startActivity(Intent.createChooser(emailIntent, context.getString(R.string.email_chooser)));
		} catch (Exception e) {
			showToast(context, "Could not launch email application");
			Log.e("AppUtil", "Could not send email", e);
		}
	}

	/**
	 * Returns true if google play services is available, false otherwise.
	 */
	public static boolean hasGooglePlayServices(Context context) {
		// Any status other than SUCCESS, including one the user could fix by updating, counts as
		// unavailable.
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
	}
	
	public static String getPackageName() {
		return AppUtil.getAppContext().getPackageName();
	}
	
	/**
	 * A malformed url is only logged; openInBrowser then fails on the null URL and shows its
	 * toast.
	 */
	public static void openUrl(Context context, String url) {
		URL httpUrl = null;
		try {
			httpUrl = new URL(url);
		} catch (MalformedURLException e1) {
			Log.e("AppUtil", "Malformed URL", e1);
		}
		AppUtil.openInBrowser(context, httpUrl);
	}
	
	public static Date getCurrentDate() {
		final Calendar cal = Calendar.getInstance();
		return cal.getTime();
	}
	
	/*
	 * Initiates a call
	 */
	public static void callPhone(Context context, String number) {
		// strip out any non-numeric characters and dial the result
		number = number.replaceAll("\\D","");
		try {
			Intent i = new Intent(Intent.ACTION_DIAL);
			i.setData(Uri.parse("tel:" + number));
			context.startActivity(i);
		} catch (Exception e) {
			AppUtil.showToast(context, context.getString(R.string.error_cannot_place_call));
			Log.e("AppUtil", "Call failed to " + number, e);
		}
	}
	
	public static long getCurrentTimeMillis() {
		return AppUtil.getCurrentDate().getTime();
	}
	
	/**
	 * Create a labeled intent for opening the given URL in a browser
	 * @param context
	 * @param targetUri
	 * @return
	 */
	public static LabeledIntent createBrowserIntent(Context context, String targetUri) {
		Intent shareIntent = NavigationHandler.CreateHandler("externalBrowser", targetUri).getIntent(context);
        return createLabeledIntent(context, shareIntent, "Open in browser", R.drawable.icon_shareaction_openinbrowser);
	}
	
	/**
	 * Create a copy link intent.
	 * @param context
	 * @param targetUri The URI to copy to the clipboard
	 * @return
	 */
	public static LabeledIntent createCopyLinkIntent(Context context, String targetUri) {
		Intent intent = new Intent(context, ClipboardActivity.class);
		intent.putExtra("textToCopy", targetUri);
		return createLabeledIntent(context, intent, "Copy Link", R.drawable.icon_shareaction_copylink);
	}

	/**
	 * Get the app install UID.
	 * @return null if the UID was not set and a string representing the uid if it was set
	 */
	public static String getAppInstallUid() {
		SharedPreferences prefs = TheChurchApp.getPreferences();
		long uid = prefs.getLong("app_install_uid",0);
		return (uid > 0) ? String.valueOf(uid) : null;
	}

	/**
	 * Gets the user install id.  Creates one if one did not already exist.  This ID is generated client side.
	 * Return UUID as a string.
	 */
	public static String getUserInstallId() {
		SharedPreferences prefs = TheChurchApp.getPreferences();
		String uid = prefs.getString("user_install_id",null);
		if(uid==null) {
			uid = UUID.randomUUID().toString();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("user_install_id", uid);
			editor.commit();
		}
		return uid;
	}
}
