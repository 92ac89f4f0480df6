package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageUrlStore;
import com.lanmetra.util.StringUtils;

/**
 * PosterImageListener receives a end tag notification for after the text in the selectors posterimage tag in the content tag.
 */
class PosterImageListener implements EndTextElementListener
{
    /**
     * Shares the image set with the other image listeners.
     */
    final MediaDetailParser parser;
    final ImageUrlStore imageSet;

    PosterImageListener(MediaDetailParser instance, final ImageUrlStore imageDisplay)
    {
        parser = instance;
        imageSet = imageDisplay;
    }

    /**
     * The poster image is stored under ImageKind POSTERIMAGE, so it does not replace the IMAGE
     * entry.
     */
    @Override
    public void end(String body)
    {
        imageSet.putUrl(ImageUrlStore.DeviceClass.NONE, ImageUrlStore.ImageKind.POSTERIMAGE, StringUtils.toUrl(MediaDetailParser.TAG, body));
    }
}
