/*
 * Holds one audio item's metadata, playback position and offline-download status, and converts it
 * to and from a flat XML form whose element text is URL-encoded. The audio URL, album art,
 * download permission and sapId are read through a lazily built MediaSet; once that set has an
 * audio item, the item's values take precedence over the plain fields. serialize writes the
 * elements that deserialize listens for, so a track written by one can be read back by the other.
 * When only a downloaded file path comes back, deserialize infers DOWNLOAD_COMPLETE. Cast playback
 * reuses one cached MediaMetadata until reuse clears it.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.google.android.gms.cast.MediaMetadata;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.api.PlayTrackingData;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.dataObjects.MediaSet;
import com.lanmetra.thechurchapp.dataObjects.MediaSet.MediaItem;
import com.lanmetra.util.NetUtil;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.TextFormatUtil;
import com.lanmetra.util.cast.CastUtil;

import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AudioTrack
{
	private static final String TAG = "AudioTrack";
	public static final String SERIALIZED_ROOT_ELEMENT = "audioTrack";

	@Expose
	public String title;
	@Expose
	@SerializedName("subtitle")
	public String artist;
	@Expose
	@SerializedName("extraSubtitles")
	public List<String> alternativeRows;
	public URL albumArtUrl;
	public String albumArtFilePath;
	public URL audioUrl;
	public Date date;
	public double duration;
	public String downloadedFilePath;
	/**
	 * -1 means not yet played; isNew treats any negative value that way, and castAudio passes it
	 * as the start position.
	 */
	public int lastPlayedPosition = -1;
	public boolean downloadable = true;
	public DownloadState downloadState = DownloadState.UNKNOWN;
	@Expose
	public MediaSet media;
	/**
	 * Built on the first getCastMediaMetadata call and then kept, so later field changes or a
	 * different SharingData don't reach it until reuse sets it back to null.
	 */
	private MediaMetadata castMediaMetadata = null;

	@Expose
	public PlayTrackingData playTrackingData = null;
	/**
	 * Used only when no MediaSet audio item exists; otherwise getSapId returns the item's value.
	 */
	public String sapId;

	// ------------------------------------------ //
	// Transients
	// ------------------------------------------ //
	public long downloadTotalBytes = 0;
	public long downloadBytesComplete = 0;
	/**
	 * -1 when unknown; clearOfflineData and reuse restore it, while the two byte counters above
	 * are left as they are.
	 */
	public long downloadTimeRemaining = -1;

	// ------------------------------------------ //
	// Enums
	// ------------------------------------------ //

	/***
	 * Download state of a track. ONLINE_STREAM is set for rtsp URLs; DOWNLOAD_COMPLETE means the
	 * file has been stored on the device.
	 */
	public enum DownloadState
	{
		UNKNOWN, ONLINE_FILE, ONLINE_STREAM, DOWNLOAD_PENDING, DOWNLOAD_IN_PROGRESS, DOWNLOAD_COMPLETE, DOWNLOAD_FAILED, DELETED
	}

	// ------------------------------------------ //
	// Serialization
	// ------------------------------------------ //

	/***
	 * Parse the data for an AudioTrack from an XML string.
	 * 
	 * @param xml
	 *            An XML string that contains a single AudioTrack object, serialized to XML.
	 * 
	 * @return An AudioTrack populated with the data from the XML, or null if parsing fails.
	 */
	public static AudioTrack deserialize(final String xml)
	{
		// Listeners write straight into this track as the SAX parser reaches each element's end,
		// so fields whose element is absent keep their defaults.
		final AudioTrack track = new AudioTrack();
		final ArrayList<String> list = new ArrayList<String>();

		RootElement root = new RootElement(SERIALIZED_ROOT_ELEMENT);
		// requireChild makes the alternativeRows element mandatory: if it is missing the parse
		// throws and the method returns null, even when the list would be empty.
		Element child = root.requireChild("alternativeRows");
		root.getChild("title").setEndTextElementListener(new EndTextElementListener()
		{

			public void end(String data)
			{
				track.title = URLDecoder.decode(data);
			}
		});
		root.getChild("artist").setEndTextElementListener(new EndTextElementListener()
		{

			public void end(String data)
			{
				track.artist = URLDecoder.decode(data);
			}
		});
		root.getChild("albumArtUrl").setEndTextElementListener(new EndTextElementListener()
		{

			public void end(String data)
			{
				// A malformed URL is swallowed here, leaving albumArtUrl null instead of failing
				// the whole track.
				try
				{
					track.albumArtUrl = StringUtils.toUrl(TAG, URLDecoder.decode(data));
				} catch (Exception ex)
				{
				}
			}
		});
		root.getChild("albumArtFilePath").setEndTextElementListener(new EndTextElementListener()
		{

			public void end(String data)
			{
				track.albumArtFilePath = StringUtils.toFilePathOrNull(TAG, URLDecoder.decode(data));
			}
		});
		root.getChild("audioUrl").setEndTextElementListener(new EndTextElementListener()
		{

			public void end(String data)
			{
				// As with album art, a bad audio URL leaves the field null rather than aborting
				// the parse.
				try
				{
					track.audioUrl = StringUtils.toUrl(TAG, URLDecoder.decode(data));
				} catch (Exception ex)
				{
				}
			}
		});
		root.getChild("downloadedFilePath").setEndTextElementListener(new EndTextElementListener()
		{

			public void end(String data)
			{
				track.downloadedFilePath = URLDecoder.decode(data);
			}
		});
		root.getChild("date").setEndTextElementListener(new EndTextElementListener()
		{

			public void end(String data)
			{
				// serialize writes an empty date element for a null date, and hasText maps that
				// back to null; any other text is read as epoch milliseconds.
				track.date = StringUtils.hasText(data) ? new Date(
						new Long(URLDecoder.decode(data))) : null;
			}
		});
		root.getChild("duration").setEndTextElementListener(new EndTextElementListener()
		{

			public void end(String data)
			{
				// Unlike the URL fields, a non-numeric value here throws out of Xml.parse, so the
				// whole track deserializes to null; the same holds for lastPlayedPosition.
				track.duration = new Double(URLDecoder.decode(data));
			}
		});
		root.getChild("lastPlayedPosition").setEndTextElementListener(new EndTextElementListener()
		{

			public void end(String data)
			{
				track.lastPlayedPosition = new Integer(URLDecoder.decode(data));
			}
		});
		root.getChild("downloadable").setEndTextElementListener(new EndTextElementListener()
		{

			public void end(String data)
			{
				track.downloadable = Boolean.parseBoolean(URLDecoder.decode(data));
			}
		});
		root.getChild("downloadState").setEndTextElementListener(new EndTextElementListener()
		{

			public void end(String data)
			{
				// The text must match an enum constant name exactly, as serialize writes it with
				// toString; an unknown name fails the whole parse.
				track.downloadState = DownloadState.valueOf(URLDecoder.decode(data));
			}
		});
		root.getChild("playTrackingData").setEndTextElementListener(new EndTextElementListener()
		{

			public void end(String data)
			{
				// Read as raw JSON without URL decoding, matching serialize, which writes the
				// toJson output unencoded.
				track.playTrackingData = PlayTrackingData.fromJson(data);
			}
		});
		root.getChild("sapId").setEndTextElementListener(new EndTextElementListener()
		{

			public void end(String data)
			{
				track.sapId = URLDecoder.decode(data);
			}
		});

		// Rows are appended in document order; the list is attached to the track only after the
		// parse succeeds.
		child.getChild("alternativeRow").setEndTextElementListener(new EndTextElementListener()
		{

			public void end(String data)
			{
				list.add(URLDecoder.decode(data));
			}
		});

		try
		{
			Xml.parse(xml, root.getContentHandler());
			track.alternativeRows = list;

			// When the XML gave no state, or said UNKNOWN, but a downloaded path has text, the
			// file is taken as complete; for example, a track with downloadedFilePath set and no
			// downloadState element ends up DOWNLOAD_COMPLETE.
			if (track.downloadState == DownloadState.UNKNOWN)
			{
				if (StringUtils.hasText(track.downloadedFilePath))
				{
					track.downloadState = DownloadState.DOWNLOAD_COMPLETE;
				}
			}
		} catch (Exception ex)
		{
			Log.d(TAG, "Deserialize Error: " + ex);
			return null;
		}

		return track;
	}

	private MediaMetadata getCastMediaMetadata(SharingData sharingData)
	{
		// Built once from title, getCastSubtitle, the MediaSet album art and a new
		// PlayTrackingData for this track; the sharingData of later calls is ignored.
		if (castMediaMetadata == null)
		{
			// 3: music track media type
			castMediaMetadata = CastUtil.buildMediaMetadata(3, title,
					getCastSubtitle(), getAlbumArtImages(), new PlayTrackingData(this), sharingData);
		}
		return castMediaMetadata;
	}

	// ------------------------------------------ //
	// MediaSet
	// ------------------------------------------ //
	private MediaSet getMediaSet()
	{
		// Creates the set on first use and, if it has no audio item yet, builds one from the plain
		// fields; afterwards that item wins over audioUrl, downloadable, sapId and albumArtUrl,
		// and later edits to those fields no longer affect the getters until media is set to null.
		if (media == null)
		{
			media = new MediaSet();
		}

		if (media.getAudioMediaItem() == null && audioUrl != null)
		{
			media.addItem(audioUrl, (String) null);
			MediaItem audioItem = getMediaSet().getAudioMediaItem();
			audioItem.downloadable = downloadable;
			audioItem.sapId = sapId;

			ImageSet imageSet = new ImageSet();
			// Album art is registered as a single image of width 640 for the width lookups to
			// choose from.
			imageSet.addItem(albumArtUrl, 640, null);
			audioItem.images = imageSet;
		}
		return media;
	}

	// ------------------------------------------ //
	// XML Serialization
	// ------------------------------------------ //
	public static String serialize(final AudioTrack track)
	{
		// Reads through the getters, so serializing can build the MediaSet as a side effect and
		// takes values from the media item when present. Every value is URL-encoded, so characters
		// such as < or & in a title cannot break the markup, and deserialize decodes them again.
		// The track must not be null.
		StringBuffer buffer = new StringBuffer();

		String title = TextFormatUtil.emptyIfNull(track.title);
		String artist = TextFormatUtil.emptyIfNull(track.artist);
		String albumArtUrl = NetUtil.toStringOrDefault(track.getAlbumArtUrl(), "");
		String audioUrl = NetUtil.toStringOrDefault(track.getAudioUrl(), "");
		String albumArtFilePath = TextFormatUtil.emptyIfNull(track.albumArtFilePath);
		String downloadedFilePath = TextFormatUtil.emptyIfNull(track.downloadedFilePath);
		String date = track.date != null ? Long.toString(track.date.getTime()) : "";
		String duration = Double.toString(track.duration);
		String lastPlayedPosition = Integer.toString(track.lastPlayedPosition);
		String downloadable = Boolean.toString(track.isDownloadable());
		String downloadState = track.downloadState.toString();
		String sapId = TextFormatUtil.emptyIfNull(track.getSapId());

		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buffer.append("<" + SERIALIZED_ROOT_ELEMENT + ">");
		buffer.append("<title>" + URLEncoder.encode(title) + "</title>");
		buffer.append("<artist>" + URLEncoder.encode(artist) + "</artist>");
		buffer.append("<albumArtUrl>" + URLEncoder.encode(albumArtUrl) + "</albumArtUrl>");
		buffer.append("<albumArtFilePath>" + URLEncoder.encode(albumArtFilePath)
				+ "</albumArtFilePath>");
		buffer.append("<audioUrl>" + URLEncoder.encode(audioUrl) + "</audioUrl>");
		buffer.append("<downloadedFilePath>" + URLEncoder.encode(downloadedFilePath)
				+ "</downloadedFilePath>");
		buffer.append("<date>" + URLEncoder.encode(date) + "</date>");
		buffer.append("<duration>" + URLEncoder.encode(duration) + "</duration>");
		buffer.append("<lastPlayedPosition>" + URLEncoder.encode(lastPlayedPosition)
				+ "</lastPlayedPosition>");
		buffer.append("<downloadable>" + URLEncoder.encode(downloadable) + "</downloadable>");
		buffer.append("<downloadState>" + URLEncoder.encode(downloadState) + "</downloadState>");
		buffer.append("<sapId>" + URLEncoder.encode(sapId) + "</sapId>");

		buffer.append("<alternativeRows>");
		// A null list still writes an empty alternativeRows element, which deserialize requires;
		// null rows become empty strings.
		for (int i = 0; track.alternativeRows != null && i < track.alternativeRows.size(); i++)
		{
			String row = track.alternativeRows.get(i);
			row = row != null ? row : "";
			buffer.append("<alternativeRow>" + URLEncoder.encode(row) + "</alternativeRow>");
		}
		buffer.append("</alternativeRows>");

		// Serialize play tracking data
		if (track.playTrackingData != null)
		{
			// Omitted when null, so playTrackingData comes back null after a round trip.
			buffer.append("<playTrackingData>" + track.playTrackingData.toJson()
					+ "</playTrackingData>");
		}

		buffer.append("</" + SERIALIZED_ROOT_ELEMENT + ">");

		return buffer.toString();
	}

	public void castAudio(SharingData sharingData)
	{
		// Always casts the network URL, never a downloaded file, starting from lastPlayedPosition
		// (-1 if never played).
		CastUtil.loadMedia(getAudioUrlString(), getCastMediaMetadata(sharingData), true, lastPlayedPosition);
	}

	public void clearOfflineData()
	{
		downloadedFilePath = null;
		albumArtFilePath = null;
		downloadTimeRemaining = -1;
		// Streams keep ONLINE_STREAM; every other state, including DOWNLOAD_IN_PROGRESS, becomes
		// ONLINE_FILE.
		if (downloadState != AudioTrack.DownloadState.ONLINE_STREAM)
		{
			downloadState = AudioTrack.DownloadState.ONLINE_FILE;
		}
	}

	// Returns a copy carrying the basic track fields
	public AudioTrack copy()
	{
		// Leaves albumArtFilePath, sapId, media, playTrackingData and the transients at their
		// defaults, and shares the same alternativeRows list instead of cloning it.
		AudioTrack t = new AudioTrack();
		t.title = title;
		t.artist = artist;
		t.alternativeRows = alternativeRows;
		t.albumArtUrl = albumArtUrl;
		t.audioUrl = audioUrl;
		t.date = date;
		t.duration = duration;
		t.downloadedFilePath = downloadedFilePath;
		t.lastPlayedPosition = lastPlayedPosition;
		t.downloadable = downloadable;
		t.downloadState = downloadState;
		return t;
	}

	public ImageSet getAlbumArtImages()
	{
		MediaItem audioItem = getMediaSet().getAudioMediaItem();
		return audioItem != null ? audioItem.images : null;
	}

	public String getAlbumArtSource()
	{
		// A local art file path is preferred over the URL, so a downloaded track shows its stored
		// image.
		return albumArtFilePath != null ? albumArtFilePath : NetUtil.toStringOrDefault(
				getAlbumArtUrl(), null);
	}

	public URL getAlbumArtUrl()
	{
		return getAlbumArtUrlForWidth(-1);
	}

	public URL getAlbumArtUrlForWidth(int width)
	{
		ImageSet images = getAlbumArtImages();
		// When there is no audio item or it has no images, the plain albumArtUrl field is
		// returned.
		return images != null ? images.getOptimalUrlForWidth(width) : albumArtUrl;
	}

	public String getAlternativeRow(int ix)
	{
		// Missing or out-of-range rows give null; only the upper bound is checked, so ix must not
		// be negative.
		return alternativeRows != null && ix < alternativeRows.size() ? alternativeRows.get(ix)
				: null;
	}

	public String getAudioSource()
	{
		// Returns the file path only when the path has text and the state is DOWNLOAD_COMPLETE;
		// otherwise it returns the network URL string, or null.
		return isDownloadComplete() ? downloadedFilePath : getAudioUrlString();
	}

	public URL getAudioUrl()
	{
		return getMediaSet().getAudioUrl();
	}

	public String getAudioUrlString()
	{
		return NetUtil.toStringOrDefault(getAudioUrl(), null);
	}

	public String getCastSubtitle()
	{
		String subtitle = null;
		// hasText lets an empty artist fall through to the long-format local date, then to the
		// first alternative row; getSubtitle differs by accepting an empty artist and skipping the
		// date.
		if (StringUtils.hasText(artist))
		{
			subtitle = artist;
		} else if (date != null)
		{
			subtitle = DateFormat.getDateInstance(DateFormat.LONG).format(date);
		} else if (alternativeRows != null && alternativeRows.size() > 0)
		{
			subtitle = alternativeRows.get(0);
		}

		return subtitle;
	}

	public String getSapId()
	{
		MediaItem audioItem = getMediaSet().getAudioMediaItem();
		return audioItem != null ? audioItem.sapId : sapId;
	}

	public String getSubtitle()
	{
		String subtitle = null;
		if (artist != null)
		{
			subtitle = artist;
		} else if (alternativeRows != null && alternativeRows.size() > 0)
		{
			subtitle = alternativeRows.get(0);
		}

		return subtitle;
	}

	public boolean isDownloadComplete()
	{
		return StringUtils.hasText(downloadedFilePath) && downloadState == DownloadState.DOWNLOAD_COMPLETE;
	}

	public boolean isDownloadable()
	{
		MediaItem audioItem = getMediaSet().getAudioMediaItem();
		return audioItem != null ? audioItem.downloadable : downloadable;
	}

	public boolean isNew()
	{
		// Downloaded but never played, since lastPlayedPosition keeps its -1 default until a
		// position is stored.
		return isDownloadComplete() && lastPlayedPosition < 0;
	}

	// Tracks match when their audio URLs are equal
	public boolean matches(AudioTrack track)
	{
		// Compares the MediaSet audio URLs, so a track with no audio URL never matches anything.
		return getAudioUrl() != null && track != null && getAudioUrl().equals(track.getAudioUrl());
	}

	// Resets the track to its default state so it can be reused
	public void reuse()
	{
		title = null;
		artist = null;
		alternativeRows = null;
		albumArtUrl = null;
		audioUrl = null;
		date = null;
		duration = 0;
		downloadedFilePath = null;
		albumArtFilePath = null;
		lastPlayedPosition = -1;
		downloadable = true;
		downloadState = DownloadState.UNKNOWN;
		downloadTimeRemaining = -1;
		// Dropping media and castMediaMetadata lets both be rebuilt from the new field values on
		// next use.
		media = null;
		castMediaMetadata = null;
		playTrackingData = null;
		sapId = null;
	}

	public void setAudioUrl(URL url)
	{
		audioUrl = url;
		// Only rtsp changes the state; other URLs leave downloadState untouched. deserialize
		// assigns audioUrl directly and skips this check.
		if (url != null && url.getProtocol().equals("rtsp"))
		{
			downloadState = DownloadState.ONLINE_STREAM;
		}
	}
}
