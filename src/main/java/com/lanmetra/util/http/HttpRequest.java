package com.lanmetra.util.http;

import android.os.Handler;
import android.os.Looper;

import com.lanmetra.util.HttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * An HTTP request run on a background thread: a POST of the options' body when there is one,
 * otherwise a GET. It sends the session headers, follows redirects and reports to its callback on
 * the main thread: onSuccess with the body of a 2xx response, onError for anything else.
 */
public class HttpRequest
{
	private static final int TIMEOUT_MS = 30000;
	private static final int MAX_REDIRECTS = 5;

	private final HttpCallback callback;

	public HttpRequest(HttpCallback callback)
	{
		this.callback = callback;
	}

	public void get(String url)
	{
		request(url, null, null);
	}

	public void execute(String url)
	{
		request(url, null, null);
	}

	/**
	 * @param headers extra request headers, sent after the session headers; may be null
	 * @param options the body and its content type; null (or no body) for a GET
	 */
	public void request(final String url, final Map<String, String> headers, final HttpRequestOptions options)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				byte[] body = null;
				Exception error = null;
				try
				{
					body = send(url, headers, options);
				}
				catch (Exception e)
				{
					error = e;
				}
				deliver(body, error);
			}
		}, "HttpRequest").start();
	}

	private void deliver(final byte[] body, final Exception error)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (error != null)
				{
					callback.onError(error);
				}
				else
				{
					callback.onSuccess(body);
				}
			}
		});
	}

	private static byte[] send(String url, Map<String, String> headers, HttpRequestOptions options) throws IOException
	{
		HttpURLConnection connection = open(url, "GET", headers, options);
		try
		{
			int status = connection.getResponseCode();
			if (status < 200 || status >= 300)
			{
				throw new IOException(String.format("HTTP %d %s for %s", status, connection.getResponseMessage(), connection.getURL()));
			}

			InputStream in = connection.getInputStream();
			try
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8 * 1024];
				int read;
				while ((read = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, read);
				}
				return out.toByteArray();
			}
			finally
			{
				in.close();
			}
		}
		finally
		{
			connection.disconnect();
		}
	}

	/**
	 * Opens the connection and sends the request, following redirects (also between http and
	 * https, which HttpURLConnection does not do by itself). A 307/308 repeats the POST; other
	 * redirects continue with the given method and no body. The session and given headers go only
	 * to the first URL's host, and not from https to http. The returned connection has its
	 * response status read.
	 */
	static HttpURLConnection open(String url, String method, Map<String, String> headers, HttpRequestOptions options) throws IOException
	{
		URL target = new URL(url);
		URL first = target;
		byte[] body = options != null ? options.body : null;

		for (int redirects = 0; ; redirects++)
		{
			HttpURLConnection connection = (HttpURLConnection) target.openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setInstanceFollowRedirects(false);
			connection.setRequestMethod(body != null ? "POST" : method);

			if (HttpUtil.mayCarryHeaders(first, target))
			{
				for (Map.Entry<String, String> header : HttpUtil.getHeaders().entrySet())
				{
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
				if (headers != null)
				{
					for (Map.Entry<String, String> header : headers.entrySet())
					{
						connection.setRequestProperty(header.getKey(), header.getValue());
					}
				}
			}

			if (body != null)
			{
				if (options.contentType != null)
				{
					connection.setRequestProperty("Content-Type", options.contentType);
				}
				connection.setDoOutput(true);
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				try
				{
					out.write(body);
				}
				finally
				{
					out.close();
				}
			}

			int status = connection.getResponseCode();
			String location = connection.getHeaderField("Location");
			if (status < 300 || status >= 400 || location == null || redirects >= MAX_REDIRECTS)
			{
				return connection;
			}

			connection.disconnect();
			target = new URL(target, location);
			if (status != 307 && status != 308)
			{
				body = null;
			}
		}
	}
}
