package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

/**
 * PostButtonLinkAndroidListener receives a end tag notification for after the text in the linkandroid tag for a post button.
 */
class PostButtonLinkAndroidListener implements EndTextElementListener
{
    /**
     * Shared parser state that PostButtonEndListener reads and then clears.
     */
    final MediaDetailParser parser;

    PostButtonLinkAndroidListener(MediaDetailParser instance)
    {
        parser = instance;
    }

    /**
     * Always overwrites the link, so linkandroid takes priority over link regardless of tag order.
     */
    @Override
    public void end(String body)
    {
        parser.handlerLink = body;
    }
}
