package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

/**
 * PostButtonHandlerListener receives a end tag notification for after the text in the handler tag for a post button.
 */
class PostButtonHandlerListener implements EndTextElementListener
{
    /**
     * The plain handler tag is only a fallback for handlerandroid.
     */
    final MediaDetailParser parser;

    PostButtonHandlerListener(MediaDetailParser instance)
    {
        parser = instance;
    }

    /**
     * Set only while it is still null, so a handlerandroid value that arrives first is not
     * replaced.
     */
    @Override
    public void end(String body)
    {
        if (parser.handlerName == null)
        {
            parser.handlerName = body;
        }
    }
}
