/*
 * Holds a parsed media detail item (media set, date, extra subtitle rows, images) and answers the
 * detail screen's questions about audio, video, images and subtitles. When parsing finishes,
 * onParseCompleted marks the download complete and builds the cast image set through getImageUrl.
 * It then initializes the fragment content at once if video playability is already decided, or
 * resolves unresolvedVideoUrl asynchronously with a MediaUrlResolveCallback. The fields
 * hasPlayableVideoUrl and isVideoUrlResolved are shared state, and setHasPlayableVideoUrl always
 * sets them together.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.content.Context;
import android.content.Intent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.dataObjects.MediaSet;
import com.lanmetra.thechurchapp.dataObjects.MediaSet.MediaItem;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.video.VideoHandler;
import com.lanmetra.util.ImageUrlStore;
import com.lanmetra.util.ImageUrlStore.ImageKind;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.resolver.AsyncUrlResolver;
import com.lanmetra.util.cast.CastUtil;

import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Handler for media detail content, displayed by MediaDetailFragment.
 */
public class MediaDetailHandler extends DetailHandler {
	private static String TAG = "MediaDetailHandler";

	@Expose
	@SerializedName("extraSubtitles")
	public List<String> alternativeRows;
	@Expose public MediaSet media;
	@Expose public Date date;
	
	public ImageSet castImages;
	public ImageUrlStore imageResourceSet;
	/**
	 * getVideoSapId copies this value back into the video media item whenever that item's sapId is
	 * null.
	 */
	public String videoSapId; //fallback for when the video item's sapId has been cleared
	public URL unresolvedVideoUrl;
	private boolean hasPlayableVideoUrl;
	/**
	 * Becomes true once playability is decided, and is only set through setHasPlayableVideoUrl.
	 */
	private boolean isVideoUrlResolved;
	
	public VideoHandler videoHandler;

	// Video player setup info
	// --------------------------------------------------------------------------
	private void initializeCastImages() {
		castImages = new ImageSet();
		// Sizes with no image URL are skipped, so castImages can end up empty.
		for (int i=0; i<CastUtil.imageSizes.length; i++) {
			URL imageUrl = getImageUrl(true, CastUtil.imageSizes[i]);
			if (imageUrl != null) {
				castImages.addItem(imageUrl, CastUtil.imageSizes[i], null);
			}
		}
	}
	
	final void initializeFragmentContent() {
		HandlerFragment fragment = getFragment();
		
		// The call is skipped when the fragment has not been created or has no view yet.
		if (fragment != null && fragment.getView() != null) {
			fragment.initializeContent();
		}
	}

	/**
	 * A flag that is already true, or a video media item, counts as playable. With neither and no
	 * unresolved URL, the video is not playable. Otherwise the state stays undecided, and
	 * onParseCompleted takes the asynchronous path.
	 */
	private boolean isVideoUrlResolved() {
		if (!isVideoUrlResolved) {
			if (hasPlayableVideoUrl || (media != null && media.getVideoMediaItem() != null)) {
				setHasPlayableVideoUrl(true);
			} else if (unresolvedVideoUrl == null) {
				setHasPlayableVideoUrl(false);
			}
		}

		return isVideoUrlResolved;
	}
	
	private void resolvePlayableVideoUrlAsync() {
		String path = unresolvedVideoUrl != null ? unresolvedVideoUrl.toString() : null;
		
		// With an empty path there is nothing to resolve, so the video is marked not playable and
		// content is initialized right away instead of waiting for a callback.
		if (StringUtils.isNotEmpty(path)) {
			AsyncUrlResolver resolverController = new AsyncUrlResolver(new MediaUrlResolveCallback(this));
			resolverController.resolve(path);
		} else {
			setHasPlayableVideoUrl(false);
			initializeFragmentContent();
		}
	}

	/**
	 * Setting either value also marks the question decided, so isVideoUrlResolved() stops
	 * re-deriving it.
	 */
	final void setHasPlayableVideoUrl(boolean hasPlayableVideoUrl) {
		this.hasPlayableVideoUrl = hasPlayableVideoUrl;
		this.isVideoUrlResolved = true;
	}

	// DetailHandler class
	// --------------------------------------------------------------------------
	public MediaDetailHandler() {
		type = HandlerType.MediaDetail;
		imageResourceSet = null;
		alternativeRows = new ArrayList<>();  //set it to an empty list so we don't have to check for nulls
	}
	
	public String getAudioSapId() {
		String audioSapId = null;
		
		if (media != null) {
			MediaItem audioItem = media.getAudioMediaItem();
			if (audioItem != null) {
				audioSapId = audioItem.sapId;
			}
		}
		
		return audioSapId;
	}
	
	public URL getAudioUrl() {
		URL audioUrl = null;
		
		if (media != null) {
			audioUrl = media.getAudioUrl();
		}
		
		return audioUrl;
	}

	public String getCastSubtitle() {
		// The fallback is the first extra subtitle, which is the long-format date when date is
		// set.
		return StringUtils.isNotEmpty(subtitle) ? subtitle : getExtraSubtitle(0);
	}

	public int getDurationMsec() {
		int durationMsec = 0;
		
		if (media != null) {
			MediaItem audioItem = media.getAudioMediaItem();
			if (audioItem != null) {
				durationMsec = audioItem.duration;
			}
		}
		
		return durationMsec;
	}
	
	/**
	 * The date, if set, takes position 0 and shifts the other rows by one. With a date, position 2
	 * returns alternativeRows.get(1); without one, it returns get(2). A position past the end
	 * returns null.
	 */
	public String getExtraSubtitle(int position) {
		if (date != null) {
			if (position == 0) {
				return DateFormat.getDateInstance(DateFormat.LONG).format(date);
			} else {
				position-=1;
			}
		}
		
		return position < alternativeRows.size() ? alternativeRows.get(position) : null;
	}
	
	@Override
	public HandlerFragment getFragment() {
		// Created lazily once and cached in the inherited field, so later calls return the same
		// fragment.
		if (fragment == null) {
			fragment = new MediaDetailFragment(this);
		}
		
		return fragment;
	}
	
	/**
	 * Gets an optimally sized url for the desired width.  Good for providing
	 * thumbnails of the approriate size without wasting bandwidth.
	 * @param forCast If we are requesting a url for video casting
	 * @param targetWidth Desired width in pixels
	 * @return The url for the image
	 */
	public URL getImageUrl(boolean forCast, int targetWidth) {
		URL imageUrl = null;
		
		if (imageResourceSet != null) {
			ImageKind[] imageKindsPreferred = new ImageKind[] {ImageKind.POSTERIMAGE, ImageKind.IMAGE, ImageKind.ALBUMART};
			
			//for casting, start with the album art
			int offset = forCast ? 2 : 0;
			
			for (int i=0; i<imageKindsPreferred.length; i++) {
				ImageKind currentImageKind = imageKindsPreferred[(i + offset) % imageKindsPreferred.length];
				
				imageUrl = imageResourceSet.getUrl(currentImageKind);
				
				if (imageUrl != null) {
					break;
				}
			}
		} else {
			//check mediaItems before we check the main images
			ImageSet imageSet = null;
			
			// For casting, or when the handler has no images, the first media item that has images
			// wins. Otherwise the handler's own images are used.
			if (media != null && (forCast || images == null)) {
				for (int i=0; i<media.size(); i++) {
					MediaItem mediaItem = media.get(i);
					
					if (mediaItem.images != null) {
						imageSet = mediaItem.images;
						break;
					}
				}
			}
			
			if (imageSet == null) {
				imageSet = images;
			}
			
			if (imageSet != null) {
				imageUrl = imageSet.getOptimalUrlForWidth(targetWidth);
			}
		}
		
		return imageUrl;
	}
	
	@Override
	public Intent getIntent(Context context) {
		Intent intent = super.getIntent(context);
		// Keeps whatever the base intent carries but routes it to MediaDetailActivity.
		intent.setClass(context, MediaDetailActivity.class);
		
		return intent;
	}

	@Override
	public FeedParser getParser() {
		return new MediaDetailParser();
	}
	
	public String getVideoSapId() {
		String videoSapId = null;
		
		if (media != null) {
			MediaItem mediaItem = media.getVideoMediaItem();
			
			if (mediaItem != null) {
				//if the sapId has been cleared, set it again from the stored one
				if (mediaItem.sapId == null) {
					mediaItem.sapId = this.videoSapId;
				}
				
				videoSapId = mediaItem.sapId;
			}
		}
		
		return videoSapId;
	}
	
	public URL getVideoUrl() {
		return media != null ? media.getVideoUrl() : null;
	}
	
	public boolean hasAudio() {
		return getAudioUrl() != null;
	}

	public boolean hasPlayableVideoUrl() {
		return hasPlayableVideoUrl;
	}

	/**
	 * This reports only the playability flag, not getVideoUrl, so it stays false until resolution
	 * decides otherwise.
	 */
	public boolean hasVideo() {
		return hasPlayableVideoUrl();
	}
	
	public boolean isDownloadable() {
		boolean isDownloadable = false;
		
		if (media != null) {
			MediaItem audioItem = media.getAudioMediaItem();
			
			if (audioItem != null) {
				isDownloadable = audioItem.downloadable;
			}
		}
		
		return isDownloadable;
	}

	@Override
	protected void onParseCompleted() {
		// Marked complete before the fragment content is initialized below, whether that happens
		// now or after resolution.
		dataState = DataState.DOWNLOAD_COMPLETE;

		/* Build the image set used for casting. */
		initializeCastImages();
		
		/* Resolve the playable video URL after the cast images have been set. */
		
		if (isVideoUrlResolved()) {
			initializeFragmentContent();
		} else {
			// Content initialization is left to the resolution path.
			resolvePlayableVideoUrlAsync();
		}
	}
}
