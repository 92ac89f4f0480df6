/*
 * A list of media renditions from which the best audio or video item is chosen by format. Each
 * item's format string is turned lazily into a MediaFormat, and getPreferredMediaItem returns the
 * item whose format sits earliest in a fixed preference list, ignoring formats marked unsupported.
 * The audio and video preference lists are built once, on first use, and then kept in fields.
 */
package com.lanmetra.thechurchapp.dataObjects;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.util.StringUtils;

import java.net.URL;
import java.util.ArrayList;

public class MediaSet extends ArrayList<MediaSet.MediaItem> {

	/**
	 * Constants are matched against upper-cased format strings; _3GP carries an underscore because
	 * an identifier cannot start with a digit.
	 */
	public enum MediaFormat {
		_3GP, M3U8, M4A, M4V, MP3, MP4, RTSP, UNKNOWN_AUDIO, UNKNOWN
	}

	/**
	 * Pairs a format with whether it can be played on this device.
	 */
	private class MediaPreference {
		MediaFormat format;
		boolean isVideo;
		boolean isSupported;

		public MediaPreference(MediaFormat inFormat, boolean inIsVideo, boolean inIsSupported) {
			format = inFormat;
			isVideo = inIsVideo;
			isSupported = inIsSupported;
		}
	}

	private MediaPreference[] audioPreferenceList = null;
	private MediaPreference[] videoPreferenceList = null;

	public class MediaItem {
		@Expose
		@SerializedName("sapid")
		public String sapId;

		@Expose
		public URL url;
		
		@Expose
		@SerializedName("format")
		public String formatString;

		@Expose
		public int duration;

		@Expose
		public ImageSet images = null;

		@Expose
		public boolean downloadable = true;

		/**
		 * Not serialized; it is set directly by the first addItem or derived from formatString in
		 * ensureFormat.
		 */
		public MediaFormat format = null;

		public void ensureFormat(MediaFormat defaultFormat) {
			// Once set, format is never recomputed, so changing formatString afterwards has no
			// effect.
			if (format == null) {
				format = defaultFormat;
				if (StringUtils.isNotEmpty(formatString)) {
					char firstChar = formatString.charAt(0);
					// For example, "3gp" becomes "_3gp" and then "_3GP", which matches the
					// constant.
					if (firstChar >= '0' && firstChar <= '9')
						formatString = "_" + formatString;
					// valueOf throws for unknown names such as "webm", and the empty catch leaves
					// the default in place.
					try {
						format = MediaFormat.valueOf(MediaFormat.class, formatString.toUpperCase());
					}
					catch (Exception ex) {}
				}
			}
		}
	}

	private void ensureAudioPreferences() {
		// Array order is priority, and UNKNOWN comes last, so an unrecognised format is used only
		// when nothing better is present.
		if (audioPreferenceList == null)
			audioPreferenceList = new MediaPreference[] { new MediaPreference(MediaFormat.MP3, false, true), new MediaPreference(MediaFormat.M4A, false, true),
					new MediaPreference(MediaFormat.UNKNOWN_AUDIO, false, true), new MediaPreference(MediaFormat.UNKNOWN, false, true) };
	}

	private void ensureVideoPreferences() {
		if (videoPreferenceList == null)
			videoPreferenceList = new MediaPreference[] { new MediaPreference(MediaFormat.RTSP, true, true), new MediaPreference(MediaFormat.MP4, true, true),
					new MediaPreference(MediaFormat.M3U8, true, Build.VERSION.SDK_INT >= 15), new MediaPreference(MediaFormat.M4V, true, true),
					new MediaPreference(MediaFormat._3GP, true, true), new MediaPreference(MediaFormat.UNKNOWN, true, true) };

	}

	/**
	 * MediaItem is an inner class and needs an enclosing MediaSet instance, which this supplies to
	 * outside callers.
	 */
	public MediaItem CreateMediaItem() {
		return new MediaItem();
	}

	public void addItem(URL url, MediaFormat format) {
		if (url != null && StringUtils.isNotEmpty(url.toString())) {
			MediaItem item = new MediaItem();
			item.url = url;
			item.format = format;
			this.add(item);
		}
	}

	public void addItem(URL url, String formatString) {
		if (url != null && StringUtils.isNotEmpty(url.toString())) {
			MediaItem item = new MediaItem();
			item.url = url;
			item.formatString = formatString;
			this.add(item);
		}
	}

	private MediaItem getPreferredMediaItem(MediaPreference[] preferenceList) {
		// Starting at MAX_VALUE lets the first match win; the strict less-than keeps the earlier
		// item when two share a rank.
		int selectedPreference = Integer.MAX_VALUE;
		MediaItem selectedItem = null;

		for (MediaItem item : this) {
			// This writes back into each item, fixing unparsed formats as UNKNOWN.
			item.ensureFormat(MediaFormat.UNKNOWN);

			// Only the first preference matching the item's format counts
			for (int i = 0; i < preferenceList.length; i++) {
				// Formats missing from a list are never picked: an MP4 item is invisible to the
				// audio list, and an UNKNOWN_AUDIO item to the video list.
				if (preferenceList[i].format == item.format) {
					if (preferenceList[i].isSupported && i < selectedPreference) {
						selectedPreference = i;
						selectedItem = item;
					}
					break;
				}
			}
		}

		// null when the set is empty or no item matches a supported preference.
		return selectedItem;
	}

	public MediaItem getAudioMediaItem() {
		ensureAudioPreferences();
		return getPreferredMediaItem(audioPreferenceList);
	}

	public URL getAudioUrl() {
		MediaItem item = getAudioMediaItem();
		return item != null ? item.url : null;
	}

	public MediaItem getVideoMediaItem() {
		ensureVideoPreferences();
		return getPreferredMediaItem(videoPreferenceList);
	}

	public URL getVideoUrl() {
		MediaItem item = getVideoMediaItem();
		return item != null ? item.url : null;
	}
}
