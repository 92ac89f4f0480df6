/*
 * Receives the HTTP result of a shorten request: failures are only logged, while a successful body
 * is decoded with the default charset and handed to parseShortUrl together with the original long
 * URL.
 */
package com.lanmetra.util;

import android.util.Log;

import com.lanmetra.util.http.HttpCallback;

class BitlyCallback extends HttpCallback
{

	final UrlShortener shortener;
	final UrlShortener listener;
	final String longUrl;
	
	BitlyCallback(UrlShortener shortener, UrlShortener listener, String longUrl)
	{
		this.shortener = shortener;
		this.listener = listener;
		this.longUrl = longUrl;
	}

	@Override
	public void onError(Exception e)
	{
		Log.d("UrlHelper", "Bit.ly url shortener failed. " + e.toString());
	}

	@Override
	public void onSuccess(byte[] response)
	{
		listener.parseShortUrl(longUrl, new String(response));
	}
	
}
