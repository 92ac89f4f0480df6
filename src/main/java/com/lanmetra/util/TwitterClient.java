package com.lanmetra.util;

import android.content.SharedPreferences;
import android.util.Log;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.util.http.HttpCallback;
import com.lanmetra.util.http.HttpRequest;
import com.lanmetra.util.http.HttpRequestOptions;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

/**
 * Signs in to Twitter with a username and password (xAuth: the access token is asked for
 * directly), keeps the token and screen name in the app's preferences, and posts statuses with
 * that token. Results reach the listener on the main thread: onEvent(task) on failure,
 * onEvent(task, FormResponse) on success, with task "authentication_task" or "new_status_task".
 */
public class TwitterClient implements EventListener
{
	private static final String TAG = "TwitterClient";

	private static final String AUTHENTICATION_TASK = "authentication_task";
	private static final String NEW_STATUS_TASK = "new_status_task";

	private static final String ACCESS_TOKEN_URL = "https://api.twitter.com/oauth/access_token";
	private static final String STATUS_UPDATE_URL = "https://api.twitter.com/1.1/statuses/update.json";

	private static final String PREF_TOKEN = "twitter_oauth_token";
	private static final String PREF_SCREEN_NAME = "twitter_screen_name";

	private EventListener listener = null;
	private String username = null;
	private String password = null;

	public TwitterClient(EventListener listener)
	{
		this.listener = listener;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	/**
	 * Asks for an access token with the username and password set before.
	 */
	public void authenticate()
	{
		// Values are URL-encoded, so an & or = in a password cannot split the form. A null
		// username or password is sent as "".
		String form = String.format("x_auth_username=%s&x_auth_password=%s&x_auth_mode=client_auth", encode(username), encode(password));

		send(AUTHENTICATION_TASK, ACCESS_TOKEN_URL, form, null);
	}

	public boolean isLoggedIn()
	{
		// Being signed in rests only on a non-empty stored token. The server is not asked.
		return StringUtils.isNotEmpty(getPreferences().getString(PREF_TOKEN, null));
	}

	public String getScreenName()
	{
		return getPreferences().getString(PREF_SCREEN_NAME, null);
	}

	/**
	 * Posts the status as the signed-in user, whose token goes in the Authorization header.
	 */
	public void postTweet(String status)
	{
		Map<String, String> headers = new HashMap<String, String>();
		// With no stored token the header is sent with an empty token.
		headers.put("Authorization", String.format("OAuth oauth_token=\"%s\"", getPreferences().getString(PREF_TOKEN, "")));

		send(NEW_STATUS_TASK, STATUS_UPDATE_URL, "status=" + encode(status), headers);
	}

	public void clearCredentials()
	{
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.remove(PREF_TOKEN);
		editor.remove(PREF_SCREEN_NAME);
		// commit writes at once, so isLoggedIn sees the change as soon as this returns.
		editor.commit();
	}

	/**
	 * A failed request, or an answer other than HTTP 2xx.
	 */
	@Override
	public void onEvent(String eventType)
	{
		if (listener != null)
		{
			listener.onEvent(eventType);
		}
	}

	/**
	 * A 2xx answer, as a FormResponse; a sign-in counts only when the answer holds a token, which
	 * is then kept with the screen name.
	 */
	@Override
	public void onEvent(String eventType, Object data)
	{
		if (AUTHENTICATION_TASK.equals(eventType))
		{
			// send always hands a FormResponse here, so the cast holds for both tasks.
			FormResponse response = (FormResponse) data;
			String token = response.getValue("oauth_token");
			// A 2xx answer without a token is reported as a failure, and the listener never hears
			// it as a success.
			if (StringUtils.isEmpty(token))
			{
				onEvent(eventType);
				return;
			}

			SharedPreferences.Editor editor = getPreferences().edit();
			editor.putString(PREF_TOKEN, token);
			editor.putString(PREF_SCREEN_NAME, response.getValue("screen_name"));
			editor.commit();
		}

		if (listener != null)
		{
			listener.onEvent(eventType, data);
		}
	}

	/**
	 * POSTs the form and reports the answer under the task's name.
	 */
	private void send(final String task, String url, String form, Map<String, String> headers)
	{
		HttpRequestOptions options = new HttpRequestOptions();
		options.contentType = "application/x-www-form-urlencoded";
		// The form is ASCII once its values are encoded, so the default charset does not change
		// the bytes.
		options.body = form.getBytes();

		new HttpRequest(new HttpCallback()
		{
			@Override
			public void onSuccess(byte[] body)
			{
				// The body is wrapped in a made-up 200 response because FormResponse is built from
				// a response, not from bytes.
				BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, HttpURLConnection.HTTP_OK, "OK");
				response.setEntity(new ByteArrayEntity(body));
				onEvent(task, new FormResponse(response));
			}

			@Override
			public void onError(Exception e)
			{
				Log.w(TAG, task + " failed: " + e);
				// A non-2xx answer also arrives here, since HttpRequest reports it as an error.
				onEvent(task);
			}
		}).request(url, headers, options);
	}

	private static String encode(String value)
	{
		try
		{
			return URLEncoder.encode((value != null) ? value : "", "UTF-8");
		}
		catch (Exception e)
		{
			return "";
		}
	}

	private static SharedPreferences getPreferences()
	{
		return TheChurchApp.getPreferences();
	}
}
