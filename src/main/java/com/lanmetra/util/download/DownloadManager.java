package com.lanmetra.util.download;

import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanmetra.util.FileUtil;
import com.lanmetra.util.HttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Downloads on background threads, into memory or into a file. Progress is reported from the
 * download thread; completion, failure and cancellation are reported on the main thread.
 */
public class DownloadManager
{
	private static final String TAG = "DownloadManager";
	/**
	 * Used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT_MS = 30000;
	/**
	 * Progress is reported at most this often, plus one final report.
	 */
	private static final long PROGRESS_INTERVAL_MS = 500;

	public interface DownloadListener
	{
		/**
		 * Asked before a download that DownloadManager names a file for (startDownload); false
		 * skips it.
		 */
		boolean shouldBeginDownload(String url, String localFilePath, Object userData);

		/**
		 * Called on the download thread with the bytes so far, the total size (-1 when unknown)
		 * and the estimated milliseconds left (-1 when unknown).
		 */
		void onProgressChanged(String url, Object userData, long bytesComplete, long totalBytes, long timeLeft);

		/**
		 * data holds the bytes of a download into memory; it is null for a download into a file.
		 */
		void onDownloadComplete(byte[] data, String url, String localFilePath, Object userData);

		void onDownloadFailed(String url, String localFilePath, Object userData);

		/**
		 * A download was cancelled through cancelDownload. Does nothing unless the listener
		 * declares it.
		 */
		default void onDownloadCancelled(String url, String localFilePath, Object userData)
		{
		}
	}

	/**
	 * Holds queued and running downloads. Guard it with its own monitor. A download leaves it when
	 * it ends or is cancelled.
	 */
	private static final List<Download> downloads = new ArrayList<Download>();

	/**
	 * At most four downloads run at once and the rest wait. Daemon threads do not keep the process
	 * alive.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory()
	{
		@Override
		public Thread newThread(Runnable runnable)
		{
			Thread thread = new Thread(runnable, TAG);
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * Downloads into memory.
	 */
	public static void download(String url, Object userData, DownloadListener listener)
	{
		enqueue(new Download(url, userData, listener, null));
	}

	/**
	 * Downloads into the given file.
	 */
	public static void download(String url, Object userData, DownloadListener listener, String filePath)
	{
		enqueue(new Download(url, userData, listener, filePath));
	}

	/**
	 * Downloads into a file in owner's cache directory, once the listener agrees to the path
	 * through shouldBeginDownload.
	 */
	public static void startDownload(String url, Object userData, DownloadListener listener, Class<?> owner)
	{
		// getCacheDirectory has no trailing slash, so one is added here.
		String filePath = getCacheDirectory(owner) + "/" + getFileName(url);
		if (listener.shouldBeginDownload(url, filePath, userData))
		{
			download(url, userData, listener, filePath);
		}
	}

	/**
	 * Stops every download of the URL; their listeners hear onDownloadCancelled at once and a
	 * partly written file is deleted.
	 */
	public static void cancelDownload(String url)
	{
		List<Download> cancelled = new ArrayList<Download>();
		synchronized (downloads)
		{
			// Iterates over a copy so that removing entries inside the loop does not break the
			// iteration.
			for (Download download : new ArrayList<Download>(downloads))
			{
				if (download.url.equals(url))
				{
					// The flag makes run() stop at the next chunk. Its own removal from the list
					// then finds nothing.
					download.cancelled = true;
					downloads.remove(download);
					cancelled.add(download);
				}
			}
		}

		for (final Download download : cancelled)
		{
			// The listener hears of the cancellation on the main thread, even while the download
			// thread is still finishing its current read.
			postToMain(new Runnable()
			{
				@Override
				public void run()
				{
					download.listener.onDownloadCancelled(download.url, download.filePath, download.userData);
				}
			});
		}
	}

	public static boolean isDownloading(String url)
	{
		synchronized (downloads)
		{
			for (Download download : downloads)
			{
				if (download.url.equals(url))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Downloads to files need mounted external storage.
	 */
	public static boolean isDownloadSupported()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The directory (created if needed) for the files of the owner class, in the app's external
	 * files directory; the path has no trailing slash.
	 */
	public static String getCacheDirectory(Class<?> owner)
	{
		File directory = new File(FileUtil.getExternalDir(), "cache/" + owner.getSimpleName());
		// A failure is only logged. The path is still returned, and fetch tries mkdirs again.
		if (!directory.exists() && !directory.mkdirs())
		{
			Log.w(TAG, "Could not create " + directory);
		}
		return directory.getAbsolutePath();
	}

	/**
	 * A file name that keeps the URL's own name (and so its extension), made unique by the URL's
	 * hash.
	 */
	private static String getFileName(String url)
	{
		String name = Uri.parse(url).getLastPathSegment();
		name = name != null ? name.replaceAll("[^A-Za-z0-9._-]", "_") : "download";
		// Example: a URL ending in "a b.mp3" gives "<8 hex digits>_a_b.mp3". Two URLs share a file
		// only when both hash and name match.
		return String.format("%08x_%s", url.hashCode(), name);
	}

	private static void enqueue(Download download)
	{
		synchronized (downloads)
		{
			// Added before it runs, so isDownloading is true as soon as enqueue returns.
			downloads.add(download);
		}
		executor.execute(download);
	}

	private static void postToMain(Runnable runnable)
	{
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	private static class Download implements Runnable
	{
		final String url;
		final Object userData;
		final DownloadListener listener;
		final String filePath;
		volatile boolean cancelled;

		Download(String url, Object userData, DownloadListener listener, String filePath)
		{
			this.url = url;
			this.userData = userData;
			this.listener = listener;
			this.filePath = filePath;
		}

		@Override
		public void run()
		{
			byte[] data = null;
			boolean success = false;
			try
			{
				// A download cancelled while waiting in the pool never connects.
				if (!cancelled)
				{
					data = fetch();
					success = true;
				}
			}
			catch (Exception e)
			{
				Log.w(TAG, "Download of " + url + " failed: " + e);
			}

			synchronized (downloads)
			{
				// Removed before any callback, so isDownloading is already false when the listener
				// hears the result.
				downloads.remove(this);
			}

			// A failed or cancelled download deletes its partial file. A cancelled one reports
			// nothing more, since cancelDownload has already told the listener.
			if (cancelled || !success)
			{
				if (filePath != null)
				{
					new File(filePath).delete();
				}
				if (cancelled)
				{
					return;
				}
			}

			final byte[] result = data;
			final boolean completed = success;
			postToMain(new Runnable()
			{
				@Override
				public void run()
				{
					if (completed)
					{
						listener.onDownloadComplete(result, url, filePath, userData);
					}
					else
					{
						listener.onDownloadFailed(url, filePath, userData);
					}
				}
			});
		}

		/**
		 * Reads the URL into the file, or into memory when there is no file (returning the
		 * bytes). Stops early when cancelled.
		 */
		private byte[] fetch() throws IOException
		{
			URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			// Session headers and the 2xx check apply only to HTTP(S). Other schemes are read
			// without a status check.
			if (connection instanceof HttpURLConnection)
			{
				for (Map.Entry<String, String> header : HttpUtil.getHeaders().entrySet())
				{
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
				int status = ((HttpURLConnection) connection).getResponseCode();
				if (status < 200 || status >= 300)
				{
					throw new IOException("HTTP " + status);
				}
			}

			// -1 when the length is unknown, and also when it exceeds the int range.
			long total = connection.getContentLength();
			OutputStream out;
			if (filePath != null)
			{
				File file = new File(filePath);
				if (file.getParentFile() != null)
				{
					file.getParentFile().mkdirs();
				}
				out = new FileOutputStream(file);
			}
			else
			{
				out = new ByteArrayOutputStream();
			}

			InputStream in = connection.getInputStream();
			try
			{
				long start = System.currentTimeMillis();
				// Starting at 0 makes the first chunk report at once.
				long lastReport = 0;
				long done = 0;
				byte[] buffer = new byte[16 * 1024];
				int read;
				while (!cancelled && (read = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, read);
					done += read;

					long now = System.currentTimeMillis();
					if (now - lastReport >= PROGRESS_INTERVAL_MS)
					{
						lastReport = now;
						long elapsed = now - start;
						// Example: total 10,000,000 bytes, 2,000,000 done after 4,000 ms, so
						// 8,000,000 × 4,000 / 2,000,000 = 16,000 ms left. done is at least 1 here.
						long timeLeft = total > 0 && elapsed > 0 ? (total - done) * elapsed / done : -1;
						listener.onProgressChanged(url, userData, done, total, timeLeft);
					}
				}
				if (!cancelled)
				{
					// A final report with 0 ms left, skipped when cancelled.
					listener.onProgressChanged(url, userData, done, total, 0);
				}
			}
			finally
			{
				in.close();
				out.close();
				if (connection instanceof HttpURLConnection)
				{
					((HttpURLConnection) connection).disconnect();
				}
			}

			// Null for a download into a file.
			return out instanceof ByteArrayOutputStream ? ((ByteArrayOutputStream) out).toByteArray() : null;
		}
	}
}
