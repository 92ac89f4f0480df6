/*
 * Navigation handler for video items. VideoHandlerBuilder wraps a handler made by
 * NavigationHandler.CreateHandler under the VIDEO key and fills in its cast, tracking, sharing and
 * id fields. getFragment creates and caches one VideoFragment, and getIntent targets VideoActivity
 * after rewriting offline feed URIs. The parcel methods add the extra fields after the
 * superclass's data, in a fixed order.
 */
package com.lanmetra.thechurchapp.handlers.video;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.lanmetra.thechurchapp.api.PlayTrackingData;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.NetUtil;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.cast.CastUtil;

import java.net.URL;

/**
 * Handler class for video.
 *
 */
public class VideoHandler extends NavigationHandler {

	private static final String TAG = VideoHandler.class.getSimpleName();
	/**
	 * Key passed to CreateHandler; the builder casts the result to VideoHandler, so a factory
	 * returning another type fails with ClassCastException.
	 */
	public static final String VIDEO = "video";

	protected com.google.android.gms.cast.MediaMetadata castMediaMetadata = null;
	protected ImageSet castImages;
	protected String castTitle = null;
	protected String castSubtitle = null;
	protected PlayTrackingData playTrackingData = null;
	protected String sapId = null;
	protected SharingData sharingData = null;
	protected HandlerFragment fragment = null;

	public VideoHandler() {
		super();
		this.type = HandlerType.PlayVideo;
	}

	/**
	 * Built once and cached, so changes made later to the title, subtitle, images or sharing data
	 * are not reflected. It passes a fresh PlayTrackingData built from this handler, not the
	 * playTrackingData field.
	 */
	public com.google.android.gms.cast.MediaMetadata getCastMediaMetadata() {
		if (castMediaMetadata == null) {
			castMediaMetadata = CastUtil.buildMediaMetadata(1, castTitle, castSubtitle, castImages, new PlayTrackingData(this), sharingData);
		}
		return castMediaMetadata;
	}

	@Override
	public boolean loadData() {
		return true;
	}

	@Override
	public HandlerFragment getFragment() {
		// The same fragment instance is returned on every later call.
		if (fragment == null) {
			fragment = new VideoFragment(this);
		}
		return fragment;
	}

	// region Public interface

	public static class VideoHandlerBuilder {
		private VideoHandler handler = null;

		public VideoHandlerBuilder(URL feedUrl) {
			this.handler = (VideoHandler) NavigationHandler.CreateHandler(VIDEO, feedUrl);
		}

		public VideoHandlerBuilder withPlayTrackingData(PlayTrackingData playTrackingData) {
			this.handler.playTrackingData = playTrackingData;
			return this;
		}

		public VideoHandlerBuilder withCastImages(ImageSet castImages) {
			this.handler.castImages = castImages;
			return this;
		}

		public VideoHandlerBuilder withSharingData(SharingData sharingData) {
			this.handler.sharingData = sharingData;
			return this;
		}

		public VideoHandlerBuilder withCastTitle(String castTitle) {
			this.handler.castTitle = castTitle;
			return this;
		}

		/**
		 * Returns the held instance itself, so any with-call made after build still changes that
		 * handler.
		 */
		public VideoHandler build() {
			return this.handler;
		}

		public VideoHandlerBuilder withCastSubtitle(String castSubtitle) {
			this.handler.castSubtitle = castSubtitle;
			return this;
		}

		public VideoHandlerBuilder withTitle(String title) {
			this.handler.setTitle(title);
			return this;
		}

		public VideoHandlerBuilder withSapId(String sapId) {
			this.handler.sapId = sapId;
			return this;
		}
	}

	@Override
	public Intent getIntent(Context context) {
		// Offline URLs are replaced with a resource URI before super.getIntent uses the handler.
		if (this.feedUri != null && NetUtil.isOfflineUrl(this.feedUri.toString())) {
			this.feedUri = NetUtil.getResourceUri(this.feedUri.toString());
		}

		Intent intent = super.getIntent(context);
		intent.setClass(context, VideoActivity.class);

		return intent;
	}

	public String getSapId() {
		return sapId;
	}

	public SharingData getSharingData() {
		return sharingData;
	}

	public boolean hasActionSheetData() {
		return sharingData != null && sharingData.hasContent();
	}

	/**
	 * The write order must match readFromParcel exactly: title, subtitle, image JSON, tracking
	 * JSON, serialized sharing data, then the handler's own JSON. An absent object is written as a
	 * null string.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.castTitle);
		dest.writeString(this.castSubtitle);
		dest.writeString(this.castImages != null ? this.castImages.toJson() : null);
		dest.writeString(this.playTrackingData != null ? this.playTrackingData.toJson() : null);
		dest.writeString(this.sharingData != null ? SharingData.serialize(this.sharingData) : null);
		dest.writeString(toJson());
	}

	@Override
	public void readFromParcel(Parcel source) {
		super.readFromParcel(source);
		this.castTitle = source.readString();
		this.castSubtitle = source.readString();
		this.castImages = ImageSet.fromJson(source.readString());
		this.playTrackingData = PlayTrackingData.fromJson(source.readString());
		this.sharingData = SharingData.deserialize(source.readString());

		this.parseJson(source.readString());
	}

	// endregion
}
