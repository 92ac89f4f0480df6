package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

/**
 * PostButtonHandlerAndroidListener receives a end tag notification for after the text in the handlerandroid tag for a post button.
 */
class PostButtonHandlerAndroidListener implements EndTextElementListener
{
    /**
     * Shared parser state that PostButtonEndListener reads and then resets.
     */
    final MediaDetailParser parser;

    PostButtonHandlerAndroidListener(MediaDetailParser instance)
    {
        parser = instance;
    }

    /**
     * Always overwrites, so an Android-specific handler beats a plain handler tag in either order.
     */
    @Override
    public void end(String body)
    {
        parser.handlerName = body;
    }
}
