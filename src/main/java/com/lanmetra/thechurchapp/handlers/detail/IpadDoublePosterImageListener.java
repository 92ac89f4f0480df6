package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageUrlStore;
import com.lanmetra.util.StringUtils;

/**
 * IpadDoublePosterImageListener Receives a end tag notification for after the text in the selectors ipad double posterimage tag in the content tag.
 */
class IpadDoublePosterImageListener implements EndTextElementListener
{
    /**
     * Shares the image set with the other image listeners.
     */
    final MediaDetailParser parser;
    final ImageUrlStore imageSet;

    IpadDoublePosterImageListener(MediaDetailParser instance, final ImageUrlStore imageDisplay)
    {
        parser = instance;
        imageSet = imageDisplay;
    }

    /**
     * Stored under IPADDOUBLE plus POSTERIMAGE, the fourth poster key next to NONE, DOUBLE and
     * IPAD.
     */
    @Override
    public void end(String body)
    {
        imageSet.putUrl(ImageUrlStore.DeviceClass.IPADDOUBLE, ImageUrlStore.ImageKind.POSTERIMAGE, StringUtils.toUrl(MediaDetailParser.TAG, body));
    }
}
