package com.lanmetra.util.http;

/**
 * Receives the outcome of an HttpRequest on the main thread. Both methods do nothing unless
 * overridden.
 */
public class HttpCallback
{
	/**
	 * The response body of a 2xx response.
	 */
	public void onSuccess(byte[] body)
	{
	}

	/**
	 * The request failed, or the server answered with a status other than 2xx.
	 */
	public void onError(Exception e)
	{
	}
}
