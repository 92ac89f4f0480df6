package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageUrlStore;
import com.lanmetra.util.StringUtils;

/**
 * IpadPosterImageListener  Receives a end tag notification for after the text in the selectors ipad posterimage tag in the content tag.
 */
class IpadPosterImageListener implements EndTextElementListener
{

    /**
     * Shares the image set with the other image listeners.
     */
    final MediaDetailParser parser;
    final ImageUrlStore imageSet;

    IpadPosterImageListener(MediaDetailParser instance, final ImageUrlStore imageDisplay)
    {
        parser = instance;
        imageSet = imageDisplay;
    }

    /**
     * Stored under IPAD plus POSTERIMAGE, separate from the NONE and DOUBLE poster entries.
     */
    @Override
    public void end(String body)
    {
        imageSet.putUrl(ImageUrlStore.DeviceClass.IPAD, ImageUrlStore.ImageKind.POSTERIMAGE, StringUtils.toUrl(MediaDetailParser.TAG, body));
    }
}
