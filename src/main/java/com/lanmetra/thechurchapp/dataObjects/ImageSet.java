/*
 * An ascending-by-width list of image variants, from which a caller picks the one that best fits a
 * target width. Entries arrive from JSON through fromJson, which reads only @Expose fields, from
 * addItem, or as a single entry converted from a legacy ImageUrlStore. Before each selection,
 * ensureSort drops unusable entries and sorts the rest, but skips that work while the list's
 * modCount is unchanged since the last pass. The final choice also depends on the display width
 * and on whether the connection is fast.
 */
package com.lanmetra.thechurchapp.dataObjects;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.util.DisplayUtil;
import com.lanmetra.util.ImageUrlStore;
import com.lanmetra.util.NetUtil;
import com.lanmetra.util.StringUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * ImageSet
 * 
 * This object represents a set of { url, width } image entries.
 * 
 */
public class ImageSet extends ArrayList<ImageSet.ImageSpec> {

	//////////////////////////////////////////////////////////////////////
	//
	// Constants / Enums
	//
	//////////////////////////////////////////////////////////////////////

	public static final int MAX_WIDTH_ON_CELL_CONNECTION = 640; // Maximum width to use when the connection is not a fast one.
	/**
	 * Sentinel target meaning the display's pixel width, resolved in getOptimalImageSpecForWidth.
	 */
	public static final int TARGET_WIDTH_SCREEN = -1;

	//////////////////////////////////////////////////////////////////////
	//
	// Member Variables
	//
	//////////////////////////////////////////////////////////////////////

	private int sortModCount = -1;

	/**
	 * ImageSpec
	 * 
	 * Represents the image information for a single ImageSet entry.
	 * 
	 */
	public static class ImageSpec implements Comparable<ImageSpec> {
		/**
		 * Read from the JSON key "assetKey".
		 */
		@Expose
		@SerializedName("assetKey")
		public String imageCacheKey;

		@Expose
		public URL url;

		@Expose
		public int width;

		@Expose
		public String color;

		@Override
		public int compareTo(ImageSpec another) {
			// Orders by ascending width; subtraction is safe here because ensureSort removes
			// negative widths before sorting.
			return another == null ? 1 : width - another.width;
		}
	}

	//////////////////////////////////////////////////////////////////////
	//
	// Static Methods
	//
	//////////////////////////////////////////////////////////////////////

	public static ImageSet CreateFromLegacyResourceSet(ImageUrlStore legacyResourceSet, ImageUrlStore.ImageKind legacyImageKind) {
		ImageSet imageSet = null;

		// Returns null rather than an empty set when the store is null or has no entries.
		if (legacyResourceSet != null && legacyResourceSet.hasEntries()) {
			imageSet = new ImageSet();
			// width stays 0, so this entry survives ensureSort and sorts as the narrowest.
			ImageSpec newEntry = new ImageSpec();
			newEntry.url = legacyResourceSet.getUrl(legacyImageKind);
			imageSet.add(newEntry);
		}

		return imageSet;
	}

	public static ImageSet fromJson(String json) {
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, ImageSet.class);
	}

	//////////////////////////////////////////////////////////////////////
	//
	// Instance Methods
	//
	//////////////////////////////////////////////////////////////////////

	private void ensureSort() {
		// Only structural changes bump modCount, so editing an entry's width in place or replacing
		// one with set does not trigger a re-sort.
		if (sortModCount != modCount) {
			Iterator<ImageSpec> itr = iterator();
			while (itr.hasNext()) {
				ImageSpec entry = itr.next();
				// An entry with a cache key but no URL is kept.
				if ((entry.imageCacheKey == null && entry.url == null) || entry.width < 0)
					itr.remove();
			}

			Collections.sort(this);
			// Recorded after both the removals and the sort, since each can change modCount.
			sortModCount = modCount;
		}
	}

	public void addItem(URL url, int width, String color) {
		// Null or empty URLs are ignored silently; width is not checked here, and negative widths
		// are dropped later by ensureSort.
		if (url != null && StringUtils.isNotEmpty(url.toString())) {
			ImageSpec spec = new ImageSpec();
			spec.url = url;
			spec.width = width;
			spec.color = color;
			this.add(spec);
		}
	}

	/**
	 * Picks the smallest entry at least as wide as the target unless it is far too wide,
	 * otherwise the widest smaller entry unless it is far too narrow.
	 */
	public ImageSpec getOptimalImageSpecForWidth(int targetWidth) {
		if (targetWidth == TARGET_WIDTH_SCREEN)
			targetWidth = DisplayUtil.getDisplayMetrics().widthPixels;
		ensureSort();
		ImageSpec selected = null, previousSelection = null;
		for (int i = 0; i < size(); i++) {
			ImageSpec spec = get(i);

			// On a slow connection the scan stops at the first entry wider than 640, so only
			// entries up to that width can be chosen.
			if (spec.width > MAX_WIDTH_ON_CELL_CONNECTION && !NetUtil.isFastConnection())
				break;

			// selected is the narrowest entry at least as wide as the target, and
			// previousSelection is the widest narrower one seen before it.
			if (spec.width >= targetWidth) {
				selected = spec;
				break;
			}

			previousSelection = spec;
		}

		ImageSpec result = previousSelection;
		// Integer division: for a target of 300, a 1400-wide entry gives 4 and is accepted, while
		// 1500 gives 5 and is rejected. A target of 0 divides by zero here whenever an entry was
		// selected.
		if (selected != null && selected.width / targetWidth <= 4) {
			result = selected;
		}
		else if (previousSelection == null || targetWidth / Math.max(previousSelection.width, 1) > 2) {
			if (selected != null)
				result = selected;
		}

		return result;
	}

	public String getOptimalKeyForWidth(int targetWidth) {
		ImageSpec spec = getOptimalImageSpecForWidth(targetWidth);
		// null when the set is empty or every entry was filtered out.
		return spec != null ? spec.imageCacheKey : null;
	}

	public URL getOptimalUrlForWidth(int targetWidth) {
		ImageSpec spec = getOptimalImageSpecForWidth(targetWidth);
		return spec != null ? spec.url : null;
	}

	public String toJson() {
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
	}
}
