/*
 * Describes one cached asset read from a JSON manifest by Gson: a color value, a downloaded file,
 * or one width of an image. validate() decides whether the asset can be used locally: colors pass
 * as they are, while files and images pass only if their local file exists and, when a hash is
 * given, its MD5 matches that hash.
 */
package com.lanmetra.util.cache;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class CacheItem {

	/**
	 * The serialized names are the lowercase strings of the manifest's type field; a string
	 * matching none of them leaves itemType null, which validate() rejects.
	 */
	public static enum CacheItemType {
		@SerializedName("color")
		Color,
		
		@SerializedName("file")
		File,
		
		@SerializedName("image")
		Image
	}

	@Expose
	@SerializedName("assetKey")
	public String key;

	@Expose
	public String url;

	@Expose
	@SerializedName("type")
	public CacheItemType itemType;

	@Expose
	public String hash;

	public ImageSet imageSet;

	@Expose
	public String color;

	@Expose
	@SerializedName("width")
	public int imageWidth;

	/**
	 * If true, this item from the global manifest takes precedence over the app's own item.
	 */
	@Expose
	public boolean isGlobal;

	public boolean validate() {
		boolean isValid = true;
		
		if (itemType == CacheItemType.Color)
			isValid = true;
		else if (itemType == CacheItemType.File || itemType == CacheItemType.Image) {
			// check file
			String filePath = LocalCache.getFilePathForCacheItem(this);
			
			// A null path means the item's name would resolve outside the cache directory, so it
			// counts as missing.
			File localFile = filePath != null ? new File(filePath) : null;
			if (localFile == null || !localFile.exists())
				isValid = false;
			else if (StringUtils.isNotEmpty(hash)) {
				// check hash
				String fileHash = null;
				
				try {
					InputStream is = new FileInputStream(filePath);
					
					byte[] b = new byte[is.available()];
					is.read(b, 0, is.available());
					is.close();
					
					fileHash = LocalCache.md5Hash(b);
				} catch (Exception ex) {}
				
				// Any read or digest failure leaves fileHash null, so the item fails instead of
				// throwing.
				if (fileHash == null || !fileHash.equals(hash))
					isValid = false;
			}
		} else
			isValid = false;
		
		return isValid;
	}

}
