package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

/**
 * PostButtonLinkListener receives a end tag notification for after the text in the link tag for a post button.
 */
class PostButtonLinkListener implements EndTextElementListener
{
    /**
     * The plain link tag is only a fallback for linkandroid.
     */
    final MediaDetailParser parser;

    PostButtonLinkListener(MediaDetailParser instance)
    {
        parser = instance;
    }

    /**
     * Set only while it is still null, so an Android-specific link that arrived first is kept.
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
