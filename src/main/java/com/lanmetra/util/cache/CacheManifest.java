/*
 * Holds the parsed list of cache items and builds two derived views of it. index() must run before
 * lookups or file listing: it maps each asset key to one item and merges image entries that share
 * a key into a single ImageSet, with one ImageSpec per width. createFileList() returns the local
 * paths the manifest owns, which decides what cache cleanup keeps, and validate() reports whether
 * every item is present locally.
 */
package com.lanmetra.util.cache;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.dataObjects.ImageSet.ImageSpec;
import com.lanmetra.util.cache.CacheItem.CacheItemType;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CacheManifest {
	
	private static final String TAG = "CacheManifest";

	@Expose
	@SerializedName("items")
	public List<CacheItem> cacheItems;
	
	/**
	 * Null until index() runs; the lookup in LocalCache treats a null map as having no entries.
	 */
	public HashMap<String, CacheItem> indexedItems;
	
	public List<String> createFileList() {
		List<String> fileList = new ArrayList<String>();

		for(CacheItem item : cacheItems) {
			if (item.itemType == CacheItemType.File)
				fileList.add(LocalCache.getFilePathForCacheItem(item));
			else if (item.itemType == CacheItemType.Image) {
				// imageSet is set only by index(), so image items contribute no paths unless
				// index() ran first.
				if (item.imageSet != null) {
                    for (ImageSpec spec: item.imageSet) {
						fileList.add(LocalCache.getFilePathForImageUrl(spec.url));
                    }
				}
			}
		}
		
		return fileList;
	}
	
	public void index() {
		indexedItems = new HashMap<String, CacheItem>();

		for(CacheItem item : cacheItems) {
			CacheItem indexedItem = item;
			
			if (item.itemType == CacheItemType.Image) {
				// Example: two Image items keyed logo at widths 320 and 640. The first gets a new
				// ImageSet and is stored; the second only adds its spec to the first item's set,
				// so the map holds the first item alone.
				if (indexedItems.containsKey(item.key))
					indexedItem = indexedItems.get(item.key);
				else
					indexedItem.imageSet = new ImageSet();

				URL url = null;
				
				try {
					// A URL that cannot be built is swallowed, leaving a spec with a null url.
					url = new URL("file://localhost/" + LocalCache.getFilePathForCacheItem(item));
				} catch (Exception ex) {}
				
				ImageSpec spec = new ImageSpec();
				spec.url = url;
				spec.width = item.imageWidth;
				spec.color = item.color;
				
				indexedItem.imageSet.add(spec);
			}
			
			indexedItems.put(indexedItem.key, indexedItem);
		}
	}
	
	/**
	 * Stops at the first invalid item; an empty list counts as valid.
	 */
	public boolean validate() {
		boolean isValid = true;
		
		for(CacheItem item : cacheItems) {
			if (!item.validate()) {
				isValid = false;
				break;
			}
		}
		
		return isValid;
	}
	
}
