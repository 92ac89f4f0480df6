package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageUrlStore;
import com.lanmetra.util.StringUtils;

/**
 * ImageListener Receives a end tag notification after the text tag in the image tag in the content tag.
 */
class ImageListener implements EndTextElementListener
{
    /**
     * The image set is shared by every image listener; the parser keeps it only if it ends up with
     * entries.
     */
    final MediaDetailParser parser;
    final ImageUrlStore imageSet;

    ImageListener(MediaDetailParser instance, final ImageUrlStore imageDisplay)
    {
        parser = instance;
        imageSet = imageDisplay;
    }

    /**
     * Stores the plain image under DeviceClass NONE; other device classes use separate listeners.
     */
    @Override
    public void end(String body)
    {
        imageSet.putUrl(ImageUrlStore.DeviceClass.NONE, ImageUrlStore.ImageKind.IMAGE, StringUtils.toUrl(MediaDetailParser.TAG, body));
    }
}
