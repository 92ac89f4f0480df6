// Stand-in for Play services' cast MediaInfo and its MediaInfo.Builder: the content address,
// content type, stream type and metadata of media sent to a receiver.
package com.google.android.gms.cast;

public class MediaInfo
{
	private final String contentId;
	private final String contentType;
	private final int streamType;
	private final MediaMetadata metadata;

	MediaInfo(String contentId, String contentType, int streamType, MediaMetadata metadata)
	{
		this.contentId = contentId;
		this.contentType = contentType;
		this.streamType = streamType;
		this.metadata = metadata;
	}

	/**
	 * The content address.
	 */
	public String getContentId()
	{
		return contentId;
	}

	/**
	 * The metadata given to the builder.
	 */
	public MediaMetadata getMetadata()
	{
		return metadata;
	}

	/**
	 * Builds a MediaInfo for a content address.
	 */
	public static class Builder
	{
		private final String contentId;
		private String contentType = null;
		private int streamType = 0;
		private MediaMetadata metadata = null;

		public Builder(String contentId)
		{
			this.contentId = contentId;
		}

		/**
		 * Sets the content type.
		 */
		public Builder setContentType(String contentType)
		{
			this.contentType = contentType;
			return this;
		}

		/**
		 * Sets the metadata.
		 */
		public Builder setMetadata(MediaMetadata metadata)
		{
			this.metadata = metadata;
			return this;
		}

		/**
		 * Sets the stream type.
		 */
		public Builder setStreamType(int streamType)
		{
			this.streamType = streamType;
			return this;
		}

		/**
		 * Play services' build throws without a content type; this one accepts null.
		 */
		public MediaInfo build()
		{
			return new MediaInfo(contentId, contentType, streamType, metadata);
		}
	}
}
