package com.lanmetra.util.net;

import android.net.Uri;

import com.lanmetra.thechurchapp.TheChurchApp;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * Lets java.net.URL take the schemes the app builds URLs with that the JDK does not know: rtsp
 * (media streams, only carried as URLs; the player opens them) and android.resource (offline
 * resources, opened through the content resolver). Every other scheme keeps its default handler.
 */
public class AppUrlStreamHandlerFactory implements URLStreamHandlerFactory
{
	@Override
	public URLStreamHandler createURLStreamHandler(String protocol)
	{
		if ("rtsp".equalsIgnoreCase(protocol))
		{
			// 554 is the registered RTSP port, used when an rtsp URL names none.
			return new AppUrlStreamHandler(554);
		}
		if ("android.resource".equalsIgnoreCase(protocol))
		{
			// -1 means the scheme has no default port.
			return new AppUrlStreamHandler(-1);
		}
		// Null lets java.net.URL use its built-in handler.
		return null;
	}

	private static class AppUrlStreamHandler extends URLStreamHandler
	{
		private final int defaultPort;

		AppUrlStreamHandler(int defaultPort)
		{
			this.defaultPort = defaultPort;
		}

		@Override
		protected int getDefaultPort()
		{
			return defaultPort;
		}

		/**
		 * The connection reads through the content resolver; for rtsp that gives an error, as
		 * streams are not read through URL connections.
		 */
		@Override
		protected URLConnection openConnection(URL url)
		{
			return new URLConnection(url)
			{
				@Override
				public void connect()
				{
					// Nothing is opened here. getInputStream opens the stream when it is asked
					// for.
					connected = true;
				}

				@Override
				public InputStream getInputStream() throws IOException
				{
					// Each call opens a new stream, which the caller must close.
					return TheChurchApp.getAppContext().getContentResolver().openInputStream(Uri.parse(url.toExternalForm()));
				}
			};
		}
	}
}
