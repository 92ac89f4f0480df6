/*
 * Parses an XML audio feed into the handler's playlist and optional header, using android.sax
 * listeners. Each listener on a song's child elements writes one field of a single shared
 * AudioTrack. When a song element closes, a copy of that track joins the playlist and the shared
 * track is reset for the next song. Every listener must be registered before the Xml.parse call at
 * the end, because android.sax only invokes them during that call.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.dataObjects.Header;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.util.StringUtils;

import java.util.ArrayList;

/**
 * <p>
 * The parser for an audio feed.
 * <p>
 * The parser fills the handler's playlist with {@link AudioTrack} objects.
 *
 */
public class AudioParser implements FeedParser {
	private static final String TAG = AudioParser.class.getSimpleName();
	private static final String DATA = "data";
	private static final String HEADER = "header";
	private static final String TITLE = "title";
	private static final String SONGS = "songs";
	private static final String SONG = "song";
	private static final String NAME = "name";
	private static final String ARTIST = "artist";
	private static final String LINK = "link";
    private static final String ALBUM_ART = "albumart";
    private static final String DURATION = "duration";
    private static final String DOWNLOADABLE = "downloadable";

    static final String DOUBLE_NAMESPACE = "http://dashboard.thechurchapp.org/platform/feeds/schemas/double/";

	public String getIdentity() {
		return TAG;
	}

	@Override
	public void parse(String feed, ActionHandler handler) {
		// The cast expects an AudioHandler, and any other handler type throws ClassCastException;
		// the playlist is replaced, not appended to, on each call.
		final AudioHandler audioHandler = (AudioHandler) handler;
		audioHandler.playlist = new ArrayList<AudioTrack>();
		final AudioTrack track = new AudioTrack(); // reusable track to prevent
		// tons of small objects getting
		// allocated
		RootElement root = new RootElement(DATA);
		Element headElement = root.getChild(HEADER);
		// songs, and a name inside each song, are required, so android.sax fails the parse if
		// either is missing; the other elements are optional.
		Element songsElement = root.requireChild(SONGS);
		Element songElement = songsElement.getChild(SONG);

		Element songTitle = headElement.getChild(TITLE);
		songTitle.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// set title in handler
				audioHandler.header = new Header();
				audioHandler.header.title = body;
			}
		});

		Element title = songElement.requireChild(NAME);
		title.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				track.title = StringUtils.parseTitle(TAG, body);
			}
		});

		Element artist = songElement.getChild(ARTIST);
		artist.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				track.artist = StringUtils.parseArtist(TAG, body);
			}
		});

		Element link = songElement.getChild(LINK);
		link.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				track.setAudioUrl(StringUtils.parseUrl(TAG, body));
			}
		});

        Element albumArt = songElement.getChild(ALBUM_ART);
        albumArt.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                track.albumArtUrl = StringUtils.parseUrl(TAG, body);
            }
        });

        // Album art may also appear in the double namespace; both variants write the same field,
        // so if a song has both, the one that closes later wins.
        Element albumArt2 = songElement.getChild(DOUBLE_NAMESPACE, ALBUM_ART);
        albumArt2.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                track.albumArtUrl = StringUtils.parseUrl(TAG, body);
            }
        });

        Element duration = songElement.getChild(DURATION);
        duration.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                track.duration = StringUtils.parseDuration(TAG, body);
            }
        });

        Element download = songElement.getChild(DOWNLOADABLE);
        download.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // An empty downloadable element keeps the track's current value; otherwise
                // parseBoolean gives true only for "true" in any letter case, so "yes" or "1"
                // become false.
                if (StringUtils.hasValue(body)) {
                    track.downloadable = Boolean.parseBoolean(body);
                }
            }
        });

		songElement.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				// Tracks whose download state was not set while parsing are treated as online
				// files.
				if (track.downloadState == AudioTrack.DownloadState.UNKNOWN) {
					track.downloadState = AudioTrack.DownloadState.ONLINE_FILE;
				}

				// A copy is stored because the same track instance is reused for every song;
				// adding it directly would fill the playlist with one object that reuse() keeps
				// clearing.
				audioHandler.playlist.add(track.copy());
				Log.i(TAG, "Added to playlist: " + track.title);
				track.reuse();
			}
		});

		try {
			Xml.parse(feed, root.getContentHandler());
			Log.i(TAG, "Parsed");
		} catch (Exception e) {
			// Any parse failure, including a missing required element, reaches callers as an
			// unchecked RuntimeException wrapping the cause.
			throw new RuntimeException(e);
		}
	}
}
