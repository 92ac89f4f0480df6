package com.lanmetra.util;

import android.util.Log;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.ApiClient;
import com.lanmetra.util.http.HttpCallback;
import com.lanmetra.util.http.HttpRequest;
import com.lanmetra.util.http.HttpRequestOptions;

import org.json.JSONObject;

/**
 * Registers the device for push messages and hands its token to the app's server.
 */
public class PushRegistration
{
	private static final String TAG = "PushRegistration";
	private static final String SENDER_ID = "YOUR_SENDER_ID";
	private static final String PREF_TOKEN = "PushDeviceToken";

	/**
	 * When the current app has notifications on (feature_notifications "1" and a push_token_url),
	 * gets a token from GCM off the main thread, keeps it in the preferences as PushDeviceToken
	 * and posts it as JSON {"token": ...} to push_token_url.
	 */
	public static void registerPushToken()
	{
		final String pushTokenUrl = ApiClient.getInstance().getPushTokenUrl();
		// No URL means notifications are off, and nothing is registered or stored.
		if (pushTokenUrl == null)
		{
			return;
		}

		// GCM registration blocks on the network, so it runs on its own thread rather than the
		// main one.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					String token = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(TheChurchApp.getAppContext()).register(SENDER_ID);
					if (token == null)
					{
						return;
					}

					// The token is stored before it is sent, so it is kept even if the post fails.
					// commit writes synchronously, which this thread allows.
					TheChurchApp.getPreferences().edit().putString(PREF_TOKEN, token).commit();

					HttpRequestOptions options = new HttpRequestOptions();
					options.contentType = "application/json";
					options.body = new JSONObject().put("token", token).toString().getBytes("UTF-8");
					new HttpRequest(new HttpCallback()
					{
						@Override
						public void onError(Exception e)
						{
							Log.w(TAG, "Could not send the push token: " + e);
						}
					}).request(pushTokenUrl, null, options);
				}
				catch (Exception e)
				{
					// Any failure, including a failed registration, is only logged and nothing
					// retries here.
					Log.w(TAG, "Push registration failed: " + e);
				}
			}
		}, TAG).start();
	}
}
