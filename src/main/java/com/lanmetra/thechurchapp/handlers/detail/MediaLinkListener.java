package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.dataObjects.MediaSet;
import com.lanmetra.util.HttpUtil;
import com.lanmetra.util.StringUtils;

import java.net.URL;

/**
 * MediaLinkListener receives a end-tag notification for after the text in the link tag in the audio tag.
 */
class MediaLinkListener implements EndTextElementListener
{
    /**
     * Writes into the audio item that the parser adds to the media set once parsing finishes.
     */
    final MediaDetailParser parser;
    final MediaSet.MediaItem mediaItem;

    MediaLinkListener(MediaDetailParser instance, final MediaSet.MediaItem audio)
    {
        parser = instance;
        mediaItem = audio;
    }

    /**
     * The URL and its decoded-path format are set together, so the format always matches the URL
     * that was stored.
     */
    @Override
    public void end(String body)
    {
        // The format is read from the decoded path of this URL; a later audio tag overwrites both
        // values.
        URL url = StringUtils.toUrl(MediaDetailParser.TAG, body);
        mediaItem.url = url;
        mediaItem.formatString = HttpUtil.getDecodedPath(url);
    }
}
