package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

/**
 * PreButtonLinkAndroidListener receives a end tag notification for after the text in the linkandroid tag for a pre button.
 */
class PreButtonLinkAndroidListener implements EndTextElementListener
{
    /**
     * Shared parser state that the end listener for the enclosing button consumes and then clears.
     */
    final MediaDetailParser parser;

    PreButtonLinkAndroidListener(MediaDetailParser instance)
    {
        parser = instance;
    }

    /**
     * Always overwrites the handler link, so an Android-specific link wins over a plain link,
     * whichever tag comes first.
     */
    @Override
    public void end(String body)
    {
        parser.handlerLink = body;
    }
}
