package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageUrlStore;
import com.lanmetra.util.StringUtils;

/**
 * DoublePosterImageListener Receives a end tag notification for after the text in the selectors double posterimage tag in the content tag.
 */
class DoublePosterImageListener implements EndTextElementListener
{
    /**
     * Shares the image set with the other image listeners.
     */
    final MediaDetailParser parser;
    final ImageUrlStore imageSet;

    DoublePosterImageListener(MediaDetailParser instance, final ImageUrlStore imageDisplay)
    {
        parser = instance;
        imageSet = imageDisplay;
    }

    /**
     * Stored under DOUBLE plus POSTERIMAGE, separate from the NONE poster image and the IPAD
     * poster images.
     */
    @Override
    public void end(String body)
    {
        imageSet.putUrl(ImageUrlStore.DeviceClass.DOUBLE, ImageUrlStore.ImageKind.POSTERIMAGE, StringUtils.toUrl(MediaDetailParser.TAG, body));
    }
}
