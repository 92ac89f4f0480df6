package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageUrlStore;
import com.lanmetra.util.StringUtils;

/**
 * DoubleImageListener receives a end tag notification for after the text in the selectors double image tag in the content tag.
 */
class DoubleImageListener implements EndTextElementListener
{
    /**
     * Writes into the same image set as the default image listener, under its own device-class
     * key.
     */
    final MediaDetailParser parser;
    final ImageUrlStore imageSet;

    DoubleImageListener(MediaDetailParser instance, final ImageUrlStore imageDisplay)
    {
        parser = instance;
        imageSet = imageDisplay;
    }

    /**
     * Stores the URL under DeviceClass DOUBLE, so it sits alongside the NONE image rather than
     * replacing it.
     */
    @Override
    public void end(String body)
    {
        imageSet.putUrl(ImageUrlStore.DeviceClass.DOUBLE, ImageUrlStore.ImageKind.IMAGE, StringUtils.toUrl(MediaDetailParser.TAG, body));
    }
}
