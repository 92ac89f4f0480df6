/*
 * Keeps each app's cached assets in line with a remote manifest and answers lookups for colors,
 * files and images. Each instance holds three manifests: the bundled default read from app assets,
 * the active one named by a hash stored in shared preferences, and a pending one being downloaded.
 * initializePendingManifest starts an update: the manifest is downloaded and MD5-checked, any
 * items that fail validation are downloaded, and when the pending counter reaches zero the pending
 * hash is promoted to active. Static getters resolve a key through the current app's active
 * manifest, then its default, and for sub-apps the global manifest.
 */
package com.lanmetra.util.cache;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.ApiClient;
import com.lanmetra.thechurchapp.api.SetupListener;
import com.lanmetra.util.AppInstance;
import com.lanmetra.util.BitmapBlur;
import com.lanmetra.util.NetUtil;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.cache.CacheItem.CacheItemType;
import com.lanmetra.util.download.DownloadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;

public class LocalCache implements DownloadManager.DownloadListener {
	
	private static final String TAG = "LocalCache";

	/**
	 * Assets folder holding the bundled default manifest; the default items' urls are prefixed
	 * with it when loaded.
	 */
	private static final String DIR = "LocalCache";
	private static final String FILE_LOCALCACHE_SCHEME = "file";
	private static final String FILE_LOCALCACHE_DEFAULT = "defaultCache.json";
	/**
	 * The preference keys are formatted with appKey, so each app instance keeps its own active and
	 * pending manifest hashes.
	 */
	private static final String FORMAT_KEY_LOCALCACHE_HASH_ACTIVE = "localCacheHashActive_%s";
	private static final String FORMAT_KEY_LOCALCACHE_HASH_PENDING = "localCacheHashPending_%s";
	/**
	 * Manifest files are stored as cache.json_<hash> in the cache directory, and the download
	 * callbacks recognise a manifest download by this name appearing in its path.
	 */
	private static final String FILENAME_MANIFEST = "cache.json";

	/**
	 * Default and active are indexed as soon as they load; pending is indexed only when it is
	 * promoted.
	 */
	private CacheManifest manifestDefault, manifestActive, manifestPending;

	/**
	 * Counts outstanding item downloads plus one guard held while they are queued.
	 */
	private int pendingDownloads = 0;
	private SetupListener setupDelegate = null;
	private String appKey;

	/**
	 * Drops a single leading slash, so a URL path of /a/b.png gives a/b.png.
	 */
	public static String getFilePathForImageUrl(URL url) {
		return url.getPath().replaceFirst("^\\/", "");
	}

	/**
	 * Offline urls are used as given. Other items map to <cacheDir>/<key>_<hash>, so key logo with
	 * hash ab12 gives a file named logo_ab12. Returns null for a null item or for a name that
	 * resolves outside the directory.
	 */
	public static String getFilePathForCacheItem(CacheItem item) {
		String filePath = null;
		
		if (item != null) {
			if (NetUtil.isOfflineUrl(item.url)) {
				// just use the path
				filePath = item.url;
			} else {
				// build a filesystem path
				String cacheDir = DownloadManager.getCacheDirectory(LocalCache.class);
				filePath = getCacheFilePath(cacheDir, String.format("%s_%s", item.key, item.hash));
			}
		}
		
		return filePath;
	}

	/**
	 * Canonical paths resolve .. segments and links, so a name like ../x lands outside and yields
	 * null. Appending the separator keeps a sibling directory whose name shares the prefix from
	 * passing.
	 */
	private static String getCacheFilePath(String cacheDir, String name) {
		String filePath = String.format("%s/%s", cacheDir, name);
		
		try {
			String basePath = new File(cacheDir).getCanonicalPath();
			String resolvedPath = new File(filePath).getCanonicalPath();
			
			if (!resolvedPath.startsWith(basePath + File.separator))
				return null;
		} catch (IOException e) {
			return null;
		}
		
		return filePath;
	}
	
	/**
	 * Picks the ImageSet entry suited to width, points the item's url at that file, and then
	 * streams it through getCacheItemStream.
	 */
	public static Bitmap getCachedBitmap(String assetKey, final int width) {
		final CacheItem cachedItem = getCachedItem(assetKey, CacheItemType.Image);

		Bitmap bitmap = null;
		
		if (cachedItem != null && cachedItem.imageSet != null) {
			// find optimal streaming source
			URL optimalUrl = cachedItem.imageSet.getOptimalUrlForWidth(width);
			
			if (optimalUrl != null) {
				// The item is the instance held in the manifest index, so this url change stays
				// for later lookups of the same key.
				cachedItem.url = getFilePathForImageUrl(optimalUrl);
				
				bitmap = BitmapBlur.BitmapSource.loadBitmap(new BitmapBlur.BitmapSource.BitmapStreamProvider() {
					
					@Override
					public InputStream getBitmapStream() throws IOException {
						return getCacheItemStream(cachedItem);
					}
				}, width);
			}
		}
		
		return bitmap;
	}
	
	public static int getCachedColor(String key) {
		CacheItem item = getCachedItem(key, CacheItemType.Color);
		// Returns Color.TRANSPARENT when the key is missing.
		return item != null ? Color.parseColor(item.color) : Color.TRANSPARENT;
	}
	
	/**
	 * Reads the stream in one call; a missing item, a missing file and any read error all return
	 * null.
	 */
	public static byte[] getCachedFile(String key) {
		CacheItem item = getCachedItem(key, CacheItemType.File);
		
		try {
			InputStream is = getCacheItemStream(item);
			
			if (is != null) {
				byte[] b = new byte[is.available()];
				is.read(b, 0, is.available());
				is.close();
				
				return b;
			}
		} catch (Exception ex) {}
		
		return null;
	}
	
	/**
	 * Precedence: the active manifest beats the default. In a sub-app the default instance's
	 * active manifest then replaces the result when nothing was found or when its item is flagged
	 * isGlobal.
	 */
	private static CacheItem getCachedItem(String key, CacheItemType itemType) {
		AppInstance appInstance = AppInstance.getCurrentInstance();
		LocalCache thisInstance = appInstance.getCache();
		
		CacheItem item = null;

		if (thisInstance.manifestActive != null)
			item = getCachedItem(key, itemType, thisInstance.manifestActive.indexedItems);
		
		// fall back to the default manifest
		if (thisInstance.manifestDefault != null) {
			CacheItem defaultItem = getCachedItem(key, itemType, thisInstance.manifestDefault.indexedItems);
			
			if (defaultItem != null && item == null)
				item = defaultItem;
		}
		
		if (appInstance.isSubApp()) {
			// check the global manifest as well
			LocalCache globalInstance = AppInstance.getDefaultInstance().getCache();
			CacheManifest globalManifest = globalInstance.manifestActive;
			
			if (globalManifest != null) {
				CacheItem globalItem = getCachedItem(key, itemType, globalManifest.indexedItems);
				
				if (globalItem != null && (item == null || globalItem.isGlobal))
					item = globalItem;
			}
		}
			
		return item;
	}
	
	/**
	 * A key stored under a different type counts as missing.
	 */
	private static CacheItem getCachedItem(String key, CacheItemType itemType, HashMap<String, CacheItem> indexedItems) {
		if (indexedItems != null && indexedItems.containsKey(key)) {
			CacheItem item = indexedItems.get(key);
			
			if(item.itemType == itemType)
				return item;
		}

		return null;
	}

	/**
	 * With no stored hash the name ends in _null, and reading that path normally fails, so
	 * loadManifest returns null.
	 */
	private static String getFilePathForManifest(String key) {
		SharedPreferences pref = TheChurchApp.getPreferences();
		String hash = pref.getString(key, null);
		
		return String.format("%s/%s_%s", DownloadManager.getCacheDirectory(LocalCache.class), FILENAME_MANIFEST, hash);
	}
	
	/**
	 * Manifests load right away, so preferences and app assets must be reachable when an instance
	 * is built.
	 */
	public LocalCache(String appKey) {
		this.appKey = appKey;
		initializeCache();
	}

	/**
	 * Reports the stored hashes of the current instance, or none when a key is unset.
	 */
	public static void debugAppendCacheData(List<Pair<String, String>> data) {
		LocalCache cache = AppInstance.getCurrentInstance().getCache();
		SharedPreferences pref = TheChurchApp.getPreferences();
		data.add(Pair.create("active manifest hash", pref.getString(cache.getActiveHashKey(), "none")));
		data.add(Pair.create("pending manifest hash", pref.getString(cache.getPendingHashKey(), "none")));
	}

	public void setDelegate(SetupListener setupDelegate) {
		this.setupDelegate = setupDelegate;
	}
	
	/**
	 * Default item urls get the assets folder prefix before index() runs, because index() reads
	 * each url when building image paths.
	 */
	private void initializeCache() {
		// load the default manifest
		manifestDefault = loadDefaultManifest();
		
		if (manifestDefault != null) {
			// prefix file paths
			for(CacheItem item : manifestDefault.cacheItems) {
				item.url = String.format("%s/%s", DIR, item.url);
			}
			
			manifestDefault.index();
		}
		
		// try to load the active manifest
		manifestActive = loadManifest(getActiveHashKey());
		
		if (manifestActive != null)
			manifestActive.index();
	}
	
	private String getActiveHashKey() {
		return String.format(FORMAT_KEY_LOCALCACHE_HASH_ACTIVE, appKey);
	}
	
	private String getPendingHashKey() {
		return String.format(FORMAT_KEY_LOCALCACHE_HASH_PENDING, appKey);
	}
	
	/**
	 * Any failure, including a missing asset, leaves the default manifest null.
	 */
	private CacheManifest loadDefaultManifest() {
		CacheManifest defaultManifest = null;
		
		try {
			AssetManager mngr = TheChurchApp.getAppContext().getAssets();
			InputStream is = mngr.open(String.format("%s/%s", DIR, FILE_LOCALCACHE_DEFAULT));
			
			defaultManifest = parseManifest(is);
			is.close();
		} catch (Exception e) {}
		
		return defaultManifest;
	}
	
	private CacheManifest loadManifest(String key) {
		CacheManifest manifest = null;
		String filePath = getFilePathForManifest(key);

		if (filePath != null) {
			// read in manifest json from file
			try {
				InputStream is = new FileInputStream(filePath);
				
				manifest = parseManifest(is);
				is.close();
			} catch (Exception e) {}
		}
		
		return manifest;
	}
	
	/**
	 * The bytes are decoded with the platform default charset.
	 */
	private CacheManifest parseManifest(InputStream is) throws IOException {
		byte[] b = new byte[is.available()];
		is.read(b, 0, is.available());
		
		return parseManifest(new String(b));
	}
	
	/**
	 * Offline urls open from app assets; everything else opens <cacheDir>/<key>_<hash> and throws
	 * IOException when that name resolves outside the directory. A null item gives a null stream.
	 */
	static InputStream getCacheItemStream(CacheItem item) throws IOException {
		InputStream stream = null;
		
		if (item != null) {
			if (StringUtils.isNotEmpty(item.url) && NetUtil.isOfflineUrl(item.url)) {
				// load from the app assets
				String filePath = NetUtil.resolveOfflinePath(item.url);
				stream = TheChurchApp.getAppContext().getAssets().open(filePath);
			} else {
				// load from the cache directory
				String filePath = getCacheFilePath(DownloadManager.getCacheDirectory(LocalCache.class), String.format("%s_%s", item.key, item.hash));
				
				if (filePath == null)
					throw new IOException("Invalid cache item path");
				
				stream = new FileInputStream(filePath);
			}
		}
		
		return stream;
	}
	
	private CacheManifest parseManifest(String json) {
		CacheManifest manifest = null;
		
		if (json != null) {
			// Only @Expose fields are read, so imageSet and indexedItems stay unset until index().
			Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
			
			manifest = gson.fromJson(json, CacheManifest.class);
		}
		
		return manifest;
	}
	
	/**
	 * Preferences are updated first: the pending hash becomes active and the pending key is
	 * removed. The in-memory active manifest is replaced only while launch is blocked; otherwise
	 * the new hash is picked up when manifests are next loaded.
	 */
	private void activatePendingManifest() {
		SharedPreferences pref = TheChurchApp.getPreferences();
		SharedPreferences.Editor editor = pref.edit();

		editor.putString(getActiveHashKey(), pref.getString(getPendingHashKey(), null));
		editor.remove(getPendingHashKey());
		editor.commit();
		
		AppInstance appInstance = AppInstance.getCurrentInstance();
		
		if (appInstance.isBlockLaunch()) {
			// pop out of offline mode
			appInstance.setBlockLaunch(false);
		
			// replace active manifest
			manifestActive = manifestPending;
			// The new manifest is indexed before listeners are told, so keys resolve against it as
			// soon as onOfflineChanged runs.
			manifestPending = null;
			
			// index active manifest
			manifestActive.index();
		
			if (setupDelegate != null)
				setupDelegate.onOfflineChanged(true);
		}
	}
	
	/**
	 * The pending hash stays in preferences, so a later call with the same hash reloads this
	 * manifest instead of downloading it again.
	 */
	private void pendingManifestFailed() {
		// discard pending manifest
		manifestPending = null;
		
		AppInstance appInstance = AppInstance.getCurrentInstance();
		
		if (appInstance.isBlockLaunch()) {
			// exit offline mode
			appInstance.setBlockLaunch(false);
			
			if (setupDelegate != null)
				setupDelegate.onOfflineChanged(false);
		}
	}
	
	// starts using a new cache manifest, identified by its url and hash
	public void initializePendingManifest(String url, String hash) {
		// An empty url or hash does nothing. Lowercasing matches the lowercase hex that md5Hash
		// produces.
		if (StringUtils.isNotEmpty(url) && StringUtils.isNotEmpty(hash)) {
			// normalize hash case
			hash = hash.toLowerCase();
		
			// get prefs
			SharedPreferences pref = TheChurchApp.getPreferences();
		
			// if the hash matches the one stored already for a successful download, there's nothing to do
			String activeHash = pref.getString(getActiveHashKey(), null);
			
			String cacheDir = DownloadManager.getCacheDirectory(LocalCache.class);
			// The same cache.json_<hash> path serves the manifest download target and the
			// keep-list during cleanup.
			String filepath = String.format("%s/%s_%s", cacheDir, FILENAME_MANIFEST, hash);
			
			if (hash.equals(activeHash)) {
				AppInstance appInstance = AppInstance.getCurrentInstance();
				appInstance.setBlockLaunch(false);
				
				// Cleanup is skipped while API requests run, in a sub-app, or when the stored active
				// manifest cannot be loaded; any file not listed in the stored or in-memory active
				// manifest, except the manifest file itself, is deleted.
				CacheManifest storedManifest = loadManifest(getActiveHashKey());
				
				if (storedManifest != null && !ApiClient.isRequestInProgress() && !appInstance.isSubApp()) {
					// index() has to run first so image items have their ImageSets and
					// createFileList includes their files.
					storedManifest.index();
					// clean up old files
					File cacheDirectory = new File(cacheDir);
					
					List<String> itemList = storedManifest.createFileList();
					if (manifestActive != null)
						itemList.addAll(manifestActive.createFileList());
					itemList.add(filepath);
					
					// Matching uses exact path strings, so kept entries must be built the same way
					// File.getPath() reports the listing.
					for(File file : cacheDirectory.listFiles()) {
						String filename = file.getPath();
						
						// not part of the manifest, remove the file
						if (!itemList.contains(filename))
							file.delete();
					}
				}
			} else {
				// otherwise handle a new hash
				if (hash.equals(pref.getString(getPendingHashKey(), null))) {
					// manifest already downloaded, so load it and resume downloading its items
					manifestPending = loadManifest(getPendingHashKey());
					
					// If the stored pending manifest cannot be read, the manifest itself is
					// fetched again.
					if (manifestPending != null)
						downloadPendingManifestItems();
					else
						DownloadManager.download(url, hash, this, filepath);
				} else {
					// start a new manifest download
					DownloadManager.download(url, hash, this, filepath);
				}
			}
		}
	}
	
	/**
	 * Any item whose path cannot be built ends the whole update before a single download starts.
	 */
	private void downloadPendingManifestItems() {
		if (manifestPending.cacheItems == null) {
			// failed
			pendingManifestFailed();
		} else {
			for(CacheItem item : manifestPending.cacheItems) {
				if (getFilePathForCacheItem(item) == null) {
					pendingManifestFailed();
					return;
				}
			}
			
			// The guard stops an item that finishes during the loop from bringing the counter to
			// zero early.
			pendingDownloads = 1;
			
			for(CacheItem item : manifestPending.cacheItems) {
				if (!item.validate()) {
					pendingDownloads++;
					
					String filepath = getFilePathForCacheItem(item);
					DownloadManager.download(item.url, item.hash, this, filepath);
				}
			}
			
			// Example: three items, two of them invalid. The counter goes 1, 2, 3; the guard drops
			// it to 2, and the two completions bring it to 0 and trigger validation. With nothing
			// to fetch, activation happens here.
			if (pendingDownloads == 1)
				activatePendingManifest();
			
			pendingDownloads--;
		}
	}
	
	/**
	 * Returns the 32-character lowercase hex MD5 of the input, or null if the digest cannot be
	 * created.
	 */
	public static String md5Hash(byte[] input) {
		String hash = null;
	    
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(input);
			
			byte[] hashBytes = digest.digest();
			StringBuilder hashBuilder = new StringBuilder();
			
			// %02x pads each byte to two digits and prints negative bytes unsigned, so 0x0a gives
			// 0a and -1 gives ff.
			for (byte b : hashBytes)
				hashBuilder.append(String.format("%02x", b));
			
			hash = hashBuilder.toString();
		} catch (Exception e) {}
		
	    return hash;
	}
	
	@Override
	public boolean shouldBeginDownload(String url, String filepath, Object tag) {
		return true;
	}

	@Override
	public void onProgressChanged(String url, Object tag, long bytesReceived, long totalBytesReceived, long totalBytesExpected) {	
	}

	@Override
	public void onDownloadComplete(byte[] byteArray, String url, String filepath, Object tag) {
		// Manifest downloads carry their expected hash as the tag, so the file is re-read from
		// disk and its MD5 is compared before parsing.
		if (StringUtils.isNotEmpty(filepath) && filepath.indexOf(FILENAME_MANIFEST) >= 0) {
			// this is a cache manifest element, so perform validation on it
			boolean isValid = true;
			String manifestJson;
			
			// use tag as expected hash
			String expectedHash = (String)tag;
			
			try {
				// check file
				InputStream is = new FileInputStream(filepath);
				
				byte[] b = new byte[is.available()];
				is.read(b, 0, is.available());
				is.close();
				
				// check hash
				String fileHash = LocalCache.md5Hash(b);
				isValid &= expectedHash.equals(fileHash);
				
				// parse manifest
				if (isValid) {
					manifestJson = new String(b);
					manifestPending = parseManifest(manifestJson);
					isValid &= manifestPending != null;
				}
			} catch (Exception ex) {
				isValid = false;
			}
			
			if (isValid) {
				// store hash and create items
				SharedPreferences pref = TheChurchApp.getPreferences();
				SharedPreferences.Editor editor = pref.edit();
				// The pending hash is saved before any item download starts, so an interrupted
				// update can resume from the stored manifest.
				editor.putString(getPendingHashKey(), expectedHash);
				editor.commit();
				
				// async download of items
				downloadPendingManifestItems();
			} else {
				pendingManifestFailed();
			}
		} else {
			// Item completions only count down; when the last one arrives every item is validated
			// again, so a missing or mismatched file fails the update.
			if (pendingDownloads > 0) {
				--pendingDownloads;
			
				if (pendingDownloads == 0 && manifestPending != null) {
					if (manifestPending.validate())
						activatePendingManifest();
					else
						pendingManifestFailed();
				}
			}
		}
	}

	@Override
	public void onDownloadFailed(String url, String filepath, Object tag) {
		// A failed item download is counted like a finished one, so the last item still ends the
		// wait (the missing file fails validation); the pending hash stays for the next attempt.
		if (StringUtils.isNotEmpty(filepath) && filepath.indexOf(FILENAME_MANIFEST) >= 0)
			pendingManifestFailed(); // failed to download manifest
		else
			onDownloadComplete(null, url, filepath, tag);
	}

	public void onDownloadCancelled(String url, String filepath, Object tag) {
	}
	
}
