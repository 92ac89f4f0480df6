package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

/**
 * MediaDescriptionListener is responsible for receiving a end tag notification from a description tag that is in the content tag.
 */
class MediaDescriptionListener implements EndTextElementListener
{
    /**
     * Holds the handler that receives the description text.
     */
    final MediaDetailParser parser;
    final MediaDetailHandler handler;

    MediaDescriptionListener(MediaDetailParser instance, final MediaDetailHandler fragment)
    {
        parser = instance;
        handler = fragment;
    }

    /**
     * The text is cleaned before it is stored, and a repeated description tag overwrites the
     * earlier one.
     */
    @Override
    public void end(String body)
    {
        handler.description = StringUtils.cleanString(MediaDetailParser.TAG, body);
    }
}
