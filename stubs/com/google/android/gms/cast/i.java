// Stand-in for Play services' cast media info (obfuscated name i) and its builder i.a: the
// content address, content type, stream type and metadata of media sent to a receiver.
package com.google.android.gms.cast;

public class i
{
	private final String contentId;
	private final String contentType;
	private final int streamType;
	private final j metadata;

	i(String contentId, String contentType, int streamType, j metadata)
	{
		this.contentId = contentId;
		this.contentType = contentType;
		this.streamType = streamType;
		this.metadata = metadata;
	}

	/**
	 * The content address.
	 */
	public String a()
	{
		return contentId;
	}

	/**
	 * The metadata given to the builder.
	 */
	public j d()
	{
		return metadata;
	}

	/**
	 * Builds an i for a content address.
	 */
	public static class a
	{
		private final String contentId;
		private String contentType = null;
		private int streamType = 0;
		private j metadata = null;

		public a(String contentId)
		{
			this.contentId = contentId;
		}

		/**
		 * Sets the content type.
		 */
		public a a(String contentType)
		{
			this.contentType = contentType;
			return this;
		}

		/**
		 * Sets the metadata.
		 */
		public a a(j metadata)
		{
			this.metadata = metadata;
			return this;
		}

		/**
		 * Sets the stream type.
		 */
		public a a(int streamType)
		{
			this.streamType = streamType;
			return this;
		}

		public i a()
		{
			return new i(contentId, contentType, streamType, metadata);
		}
	}
}
