/*
 * Shortens a URL through the bit.ly v2 shorten API and reports the result to a ShortenListener.
 * shorten URL-encodes the address and starts an HttpRequest whose BitlyCallback passes the
 * response text back to parseShortUrl, which pulls out the short link and calls onShortened.
 */
package com.lanmetra.util;

import android.util.Log;

import com.lanmetra.util.http.HttpCallback;
import com.lanmetra.util.http.HttpRequest;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlShortener
{

	public interface ShortenListener
	{
		void onShortened(String longUrl, String shortUrl);
	}

	private ShortenListener listener = null;
	
	public UrlShortener(ShortenListener listener)
	{
		this.listener = listener;
	}
	
	final void parseShortUrl(String longUrl, String json)
	{
		// Nothing happens without a listener or with empty text; only text wrapped in braces is
		// parsed, and parse failures are dropped without logging.
		if(listener != null && json != null && !"".equals(json))
		{
			json = json.trim();
			JSONObject response = null;
			if(json.startsWith("{") && json.endsWith("}"))
			{
				try
				{
					response = new JSONObject(json);
				}
				catch (JSONException e)
				{
					response = null;
				}
			}				
		
			if(response != null)
			{
				try
				{
					// The short link is read from results, then the key equal to the original
					// unencoded long URL, then shortUrl; if any level is missing the error is
					// logged and the listener is not called.
					String shortUrl = response.getJSONObject("results").getJSONObject(longUrl).getString("shortUrl");
					listener.onShortened(longUrl, shortUrl);
				}
				catch (JSONException e)
				{
					Log.d("UrlHelper", "Error reading response from api.bit.ly: " + e.toString());
				}
			}
		}
		
	}
	
	private HttpCallback createCallback(String longUrl)
	{
		return new BitlyCallback(this, this, longUrl);
	}
	
	public void shorten(String longUrl)
	{
		// Null or empty input sends no request.
		if(longUrl != null && !"".equals(longUrl))
		{
			String apiKey = String.format("%s%s%s%s", "YOUR_", "BITLY_", "API_", "KEY");
			String encodedLongUrl = longUrl;
			try
			{
				// If encoding fails, the raw URL is sent as it is.
				encodedLongUrl = URLEncoder.encode(longUrl, "UTF-8");
			}
			catch (Exception e)
			{}
			
			String url = String.format("http://api.bit.ly/shorten?version=2.0.1&longUrl=%s&login=%s&apiKey=%s", encodedLongUrl, "example_user", apiKey);
			
			new HttpRequest(createCallback(longUrl)).execute(url);
		}
	}

}
