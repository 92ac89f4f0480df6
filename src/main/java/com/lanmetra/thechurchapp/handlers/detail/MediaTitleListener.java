package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

/**
 * MediaTitleListener Receives a end tag notification for after the text in the title tag in the content tag.
 */
class MediaTitleListener implements EndTextElementListener
{
    /**
     * Writes straight into the handler rather than into parser state.
     */
    final MediaDetailParser parser;
    final MediaDetailHandler handler;

    MediaTitleListener(MediaDetailParser instance, final MediaDetailHandler fragment)
    {
        parser = instance;
        handler = fragment;
    }

    /**
     * The cleaned title replaces any earlier title tag, so the last one wins.
     */
    @Override
    public void end(String body)
    {
        handler.title = StringUtils.cleanString(MediaDetailParser.TAG, body);
    }
}
