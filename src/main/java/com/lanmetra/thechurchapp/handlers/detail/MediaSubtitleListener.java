package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

/**
 * MediaSubtitleListener is responsible for recieving a text end tag notification from a subtitle tag that is in the content tag.
 */
class MediaSubtitleListener implements EndTextElementListener
{
    /**
     * Holds the handler that receives the subtitle text.
     */
    final MediaDetailParser parser;
    final MediaDetailHandler handler;

    MediaSubtitleListener(MediaDetailParser instance, final MediaDetailHandler fragment)
    {
        parser = instance;
        handler = fragment;
    }

    /**
     * The cleaned subtitle text replaces any earlier value, so the last subtitle tag wins.
     */
    @Override
    public void end(String body)
    {
        handler.subtitle = StringUtils.cleanString(MediaDetailParser.TAG, body);
    }
}
