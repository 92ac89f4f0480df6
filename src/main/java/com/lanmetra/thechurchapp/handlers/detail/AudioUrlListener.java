package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.dataObjects.MediaSet;
import com.lanmetra.util.HttpUtil;
import com.lanmetra.util.StringUtils;

import java.net.URL;

/**
 * AudioUrlListener Receives a end tag notification for after the text in the audio tag in the content tag.
 */
class AudioUrlListener implements EndTextElementListener
{
    /**
     * Writes into the same audio item as MediaLinkListener.
     */
    final MediaDetailParser parser;
    final MediaSet.MediaItem mediaItem;

    AudioUrlListener(MediaDetailParser instance, final MediaSet.MediaItem audio)
    {
        parser = instance;
        mediaItem = audio;
    }

    /**
     * The URL and its format are set together; this tag and the audiomedia link overwrite each
     * other, last one wins.
     */
    @Override
    public void end(String body)
    {
        URL url = StringUtils.toUrl(MediaDetailParser.TAG, body);
        mediaItem.url = url;
        mediaItem.formatString = HttpUtil.getDecodedPath(url);
    }
}
