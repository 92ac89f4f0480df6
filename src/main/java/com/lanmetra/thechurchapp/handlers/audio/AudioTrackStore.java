package com.lanmetra.thechurchapp.handlers.audio;

import android.util.Log;

import com.lanmetra.util.XmlUtil;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads and writes a list of tracks as <audioTracks> wrapping serialized <audioTrack> elements.
 */
public class AudioTrackStore
{
	private static final String TAG = "AudioTrackStore";

	/***
	 * Parse AudioTrack data from an XML node.
	 * 
	 * @param node
	 *            An XML Node whose name is {@link AudioTrack#SERIALIZED_ROOT_ELEMENT} with leaf
	 *            child nodes having names and schema consistent with the AudioTrack class.
	 * 
	 * @return An AudioTrack populated with the data from the XML. This function will return null
	 *         if the node yields no XML, or if parsing fails.
	 */

	private static AudioTrack deserializeAudioTrack(final Node node)
	{
		final String xml = XmlUtil.nodeToXml(node);
		// The declaration is added back because AudioTrack.deserialize parses a full document
		// string.
		return xml != null && xml.length() > 0 ? AudioTrack.deserialize("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml)
				: null;
	}

	// ------------------------------------------ //
	// XML Parsing
	// <audioTracks>
	// <audioTrack>
	// data...
	// </audioTrack>
	// <audioTrack>
	// data...
	// </audioTrack>
	// ....
	// </audioTracks>
	// ------------------------------------------ //

	public static ArrayList<AudioTrack> deserializeAudioTrackArrayList(String xmlData)
	{
		final ArrayList<AudioTrack> tracks = new ArrayList<AudioTrack>();
		final Document xmlDoc = getDocumentFromXml(xmlData);

		if (xmlDoc == null)
		{
			// A parse failure also ends up here, since getDocumentFromXml returns null on any
			// exception.
			Log.d(TAG, "There are no audio tracks to deserialize");
		} else
		{
			final NodeList nodeList = xmlDoc.getElementsByTagName(AudioTrack.SERIALIZED_ROOT_ELEMENT);

			// Grab all audio tracks
			for (int i = 0; i < nodeList.getLength(); i++)
			{
				AudioTrack audioTrack = deserializeAudioTrack(nodeList.item(i));
				// Tracks that fail to parse are skipped, so the result may be shorter than the
				// node count but is never null.
				if (audioTrack != null)
				{
					tracks.add(audioTrack);
				}
			}
		}

		return tracks;
	}

	private static Document getDocumentFromXml(String xmlData)
	{
		Document doc = null;

		try
		{
			doc = XmlUtil.parseXml(xmlData);
		} catch (Exception exc)
		{
			Log.e(TAG, exc.toString());
		}

		return doc;
	}

	// ------------------------------------------ //
	// Serialization
	// ------------------------------------------ //
	public static String serializeAudioTrackArrayList(ArrayList<AudioTrack> tracks)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// The list root is the track root plus "s", giving <audioTracks>, which the parser does
		// not check.
		buffer.append("<" + AudioTrack.SERIALIZED_ROOT_ELEMENT + "s>");

		if (tracks != null)
		{
			for (int i = 0; i < tracks.size(); i++)
			{
				AudioTrack track = tracks.get(i);
				String serializedTrack = AudioTrack.serialize(track);
				// Each track's own declaration is removed, since one may appear only at the start
				// of a document.
				buffer.append(serializedTrack.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", ""));
			}
		}

		buffer.append("</" + AudioTrack.SERIALIZED_ROOT_ELEMENT + "s>");

		return buffer.toString();
	}
}
