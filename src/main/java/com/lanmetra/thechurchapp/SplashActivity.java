package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.libraries.cast.companionlibrary.cast.BaseCastManager;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.DisplayUtil;
import com.lanmetra.util.HttpUtil;
import com.lanmetra.util.LogUtil;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.cast.CastUtil;

import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicHeader;

public class SplashActivity extends Activity {

	private void initSplash() {
		// Play services and the cast manager are prepared before any app is launched, since
		// MainActivity routes volume keys to cast.
		BaseCastManager.checkGooglePlayServices(this);
		CastUtil.getCastManager().prepare();

		logDeviceInfo();

		// use a 32-bit window format
		getWindow().setFormat(PixelFormat.RGBA_8888);

		// clear out any cached session data
		TheChurchApp.clearSessionData();
	}

	private void logDeviceInfo() {
		LogUtil.logEvent("SplashActivity", getPackageName());
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		LogUtil.logEvent("SplashActivity", metrics.widthPixels + "x" + metrics.heightPixels);
		LogUtil.logEvent("SplashActivity", metrics.toString());
	}

	private Boolean isAppUtilityBuild() {
		return "apputility".equals("YOUR_APP_KEY");
	}

	private void launchAppUtility() {
		// when in this mode, our app does not have a dedicated feed behind us
		// so we immediately jump into the activity where we can search the App Directory
		if (!this.isFinishing()) {
			Intent intent = new Intent(this, AppUtilityActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

			this.finish();
		}
	}

	private void showPhoneOnlyError() {
		Intent intent = new Intent(this, ErrorActivity.class);
		intent.putExtra("showNowPlayingButton", false);
		intent.putExtra("errorTitleId", R.string.empty_string);
		intent.putExtra("errorTextId", R.string.error_phoneonly);
		// NO_HISTORY keeps Back from returning to the error screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		this.finish();
	}

	private void handleDeepLink() {
		ActionHandler handler = null;
		if (!isFinishing()) {
			TheChurchApp.setCurrentActivity(this);

			Uri data = getIntent().getData();
			// Only the exact scheme and host count as a deep link. Anything else launches the app
			// with no handler.
			if (data == null || !"saphw88sf".equals(data.getScheme()) || !"sap".equals(data.getHost())) {
				// not a sap deep link
			} else {
				List<String> pathsegments = data.getPathSegments();

				// decode handler string
				String handlerString = null;
				if (pathsegments != null && pathsegments.size() > 0) {
					// always grab the first pathsegment
					String encodedHandler = pathsegments.get(0);

					try {
						// The first path segment is URL-safe Base64. Invalid input throws,
						// handlerString stays null, and the app launches normally.
						byte[] decoded = Base64.decode(encodedHandler, Base64.URL_SAFE);
						handlerString = new String(decoded);
					} catch (Exception e) {
					}
				} // end 'are there path segments?'

				// we have a handlerstring
				if (StringUtils.isNotEmpty(handlerString)) {
					// parse handler
					String handlerJson = String.format("[%s]", handlerString);
					try {
						handler = ActionHandler.CreateHandler(handlerJson);
						Log.d("SplashActivity", "ActionHandler is " + (handler == null ? "NULL" : "NOT NULL"));
					} catch (Exception e) {
					}

					// Only navigation handlers are kept. Their headers replace the shared HTTP
					// headers before MainActivity starts.
					if (handler != null && handler instanceof NavigationHandler) {
						//update http headers for current handler
						if (handler.headers != null) {
							for (Map.Entry header : handler.headers.entrySet()) {
								HttpUtil.replaceHeader(new BasicHeader((String) header.getKey(), (String) header.getValue()));
							}
						}

						// we have the handler ready to go
						TheChurchApp.currentHandler = handler;
					}
				} // end 'is handler string valid'
			}

			// clearing the top will cause the old main app to be destroyed [if existing] so we get a fresh start
			MainActivity.launchApp("YOUR_APP_KEY", this, Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// Finishing keeps the splash out of the back stack.
			this.finish();
		} // end of 'not finishing' check
	}

	/*
	 * LIFE CYCLE METHODS
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initSplash();

		// Tablets never launch the app. They get the phone-only error instead.
		if (!DisplayUtil.isTablet()) { // lock orientation for phones
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

			if (isAppUtilityBuild()) {
				launchAppUtility();
			} else {
				handleDeepLink();
			}
		} else {
			showPhoneOnlyError();
		}

	}

	@Override
	public void onStop() {
		super.onStop();

		// The pause is reported on stop because the splash usually finishes right after launching.
		TheChurchApp.onAppPaused();
	}
}
