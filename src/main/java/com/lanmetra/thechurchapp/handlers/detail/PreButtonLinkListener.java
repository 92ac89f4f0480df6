package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

/**
 * PreButtonLinkListener receives a end tag notification for after the text in the link tag for a pre button.
 */
class PreButtonLinkListener implements EndTextElementListener
{
    /**
     * Writes into parser state shared with the Android link listener and the button end listener.
     */
    final MediaDetailParser parser;

    PreButtonLinkListener(MediaDetailParser instance)
    {
        parser = instance;
    }

    /**
     * Fills the link only while it is still null, so an earlier Android-specific link is kept.
     */
    @Override
    public void end(String body)
    {
        if (parser.handlerLink == null)
        {
            parser.handlerLink = body;
        }
    }
}
