package com.lanmetra.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.TheChurchApp;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class NetUtil {

	public enum NetworkMode {
		@SerializedName("any")
			Any,

			@SerializedName("offline")
			Offline,

			@SerializedName("online")
				Online
	};

	/**
	 * Opens a file descriptor for an offline asset URL, or returns null.
	 * @param context
	 * @param urlAsString
	 * @return
	 */
	public static AssetFileDescriptor openOfflineFile(Context context, String urlAsString) {
		AssetFileDescriptor result = null;
		if (NetUtil.isOfflineUrl(urlAsString)) {
			try {
				final String assetPath = resolveOfflinePath(urlAsString);
				result = context.getAssets().openFd(assetPath);
			} catch (final Exception e) {
				Log.d("NetUtil", "Error getting file descriptor for offline file: " + e.toString());
			}
		}
		return result;
	}

	public static Uri normalizeUri(Uri uri) {
		Uri result = uri;

		if (uri!=null && (uri.getScheme()==null || "".equals(uri.getScheme()))) {
			// if the file is an asset, leave it alone, otherwise, make it absolute
			String localPath = resolveOfflinePath(uri.toString());
			if (!assetExists(localPath)) {
				// make it absolute
				result = Uri.parse(String.format("http://%s", uri.toString()));
			}
		}

		return result;
	}

	/**
	 * Helper method to determine whether the app is using its online or
	 * offline network mode.
	 * Note this will always return a valid network mode value, that is,
	 * offline or online. It will never return "Any".
	 * @return
	 */
	public static NetworkMode getNetworkMode() {
		// Never returns Any, so callers can compare against Online and Offline only.
		NetworkMode result = NetworkMode.Online;
		if (!isOnline()) {
			result = NetworkMode.Offline;
		}
		return result;
	}

	public static String toStringOrDefault(URL url, String defaultVal) {
		String result = defaultVal;
		if (url!=null) {
			result = url.toString();
		}
		return result;
	}

	/*
	 * Test the given URL string for validity and return true if it is a local
	 * asset or file URL, and otherwise false.
	 */
	public static boolean isOfflineUrl(String urlAsString) {
		boolean result = false;
		try {
			final URI uri = new URI(urlAsString);
			// Paths starting with "/" are excluded even though they have no scheme.
			final boolean isRelative = urlAsString.startsWith("/");
			// Despite its name, this flag is true for relative URIs, which are treated as offline
			// asset paths.
			final boolean isAbsoluteUrl = !uri.isAbsolute();
			final boolean isFileScheme = "file".equals(uri.getScheme());
			final boolean isResourceScheme = "android.resource".equals(uri.getScheme());
			if (!isRelative && (isAbsoluteUrl || isFileScheme || isResourceScheme)) {
				result = true;
			}
		} catch (final Exception e) {
			Log.d("NetUtil", "Error checking for offline URL: " + urlAsString);
			e.printStackTrace();
		}
		return result;
	}

	/*
	 * Test whether we can open the target urlAsString in the assets folder
	 * and that it is not empty.
	 */
	public static boolean assetExists(String urlAsString) {
		boolean result = false;
		try {
			// attempt to open a stream to the asset
			final InputStream is = TheChurchApp.getAppContext().getAssets().open(urlAsString);

			// just make sure it contains something
			final int size = is.available();
			is.close();

			if (size > 0) {
				result = true;
			}
		} catch (final Exception e) {
			// the asset could not be read, treat it as missing
		}

		if (!result) {
			Log.d("NetUtil", "...Attempted to open the file but couldn't so it's most likely not an offline file");
		}

		return result;
	}

	/**
	 * Returns true for a wifi connection or a 3G-or-better mobile connection.
	 */
	public static boolean isFastConnection() {
		boolean result = false;
		final ConnectivityManager manager = (ConnectivityManager) TheChurchApp.getAppContext()
				.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if(manager==null) {
			return(false);
		}

		final NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			final int networkType = info.getType();
			if (networkType == ConnectivityManager.TYPE_WIFI) {
				result = true;
			} else if (networkType == ConnectivityManager.TYPE_MOBILE) {
				switch (info.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_LTE:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					result = true;
					break;
				default:
					result = false;
					break;
				}
			} else {
				// other network types, assume not fast
				result = false;
			}
		}

		return result;
	}

	/**
	 * Determine whether the given pathString is on the external SDCard
	 * @param pathString
	 * @return
	 */
	public static boolean isOnSdCard(String pathString) {
		return (pathString.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()));
	}

	public static String getNetworkDescription() {
		final ConnectivityManager manager = (ConnectivityManager) TheChurchApp.getAppContext()
				.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return "unknown";
		}

		final NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null) {
			return "none";
		}

		return info.getTypeName() + " " + info.getState().toString();
	}

	public static boolean isOnline() {
		boolean result = false;
		final ConnectivityManager manager = (ConnectivityManager) TheChurchApp.getAppContext()
				.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		if(manager!=null) {
			final NetworkInfo info = manager.getActiveNetworkInfo();
			result = (info != null && info.isConnected());
		}
		return result;
	}

	public static URL parseUrl(String uri) {
		URL result = null;
		try {
			// offline file urls will not pass the standard URL test
			if (isOfflineUrl(uri)) {
				result = toFileUrl(uri);
			} else {
				result = new URL(uri);
			}
		} catch (final Exception e) {
			Log.e("NetUtil", e.toString());
			e.printStackTrace();
		}
		return result;
	}

	public static URL toHttpUrl(String urlString) {
		URL url = null;

		if (urlString!=null) {
			// in the common case of absolute urls, return the clean value
			try {
				url = new URL(urlString);
			} catch (final Exception e) {
				/* ignore */
			}

			if (url == null || !StringUtils.isNotEmpty(url.getProtocol())) {
				try {
					// before making the url absolute, make sure it's not a
					// local asset
					if (assetExists(resolveOfflinePath(urlString))) {
						url = toFileUrl(urlString);
					} else {
						// prepend our standard protocol otherwise
						url = new URL(String.format("http://%s", urlString));
					}
				} catch (final Exception e) {
                    // ignore
                }
			}
		}
		return url;
	}

	public static Uri getResourceUri(String uri) {
		return Uri.parse(String.format("android.resource://%s/%s", "com.lanmetra.thechurchapp.s_HW88SF",
				resolveOfflinePath(uri)));
	}

	public static Uri getAssetUri(String uri) {
		final String resolvedUri = resolveOfflinePath(uri);
		final URL url = parseUrl(resolvedUri);
		return Uri.parse(url != null ? url.toString().replaceFirst("localhost", "/android_asset") : resolvedUri);
	}

	/**
	 * Given an offline uri, return its relative path, ie, "file:///folder/image.png"
	 * is converted to "folder/image.png". Other uris are returned unchanged.
	 * @param uri
	 * @return
	 */
	public static String resolveOfflinePath(String uri) {
		String result = uri;
		if (isOfflineUrl(uri)) {
			final URL url = parseUrl(uri);
			if (url == null) {
				return result;
			}
			final String path = url.getPath();
			result = path.replaceFirst("^\\/", "");
			if (!assetExists(result)) {
				result = withAssetFolder(result);
			}
		}
		return result;
	}

	/*
	 * Helper method to prepend the assets directory to the given name
	 */
	private static String withAssetFolder(String name) {
		String result = name;
		if (!name.contains("")) {
			result = String.format("%s/%s", "", name);
		}
		return result;
	}

	private static URL toFileUrl(String uri) throws MalformedURLException, URISyntaxException {
		// Relative paths resolve under the localhost root, which getAssetUri later maps to assets.
		return new URI("file://localhost/").resolve(uri).toURL();
	}
}
