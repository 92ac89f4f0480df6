package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageUrlStore;
import com.lanmetra.util.StringUtils;

/**
 * AlbumArtTextListener Receives an end tag notification for after the text in the double albumart text tag in the content tag.
 */
class AlbumArtTextListener implements EndTextElementListener
{
    /**
     * Shares the image set with the other image listeners.
     */
    final MediaDetailParser parser;
    final ImageUrlStore imageSet;

    AlbumArtTextListener(MediaDetailParser instance, final ImageUrlStore imageDisplay)
    {
        parser = instance;
        imageSet = imageDisplay;
    }

    /**
     * Stores the DOUBLE variant of the album art under ALBUMART, alongside the NONE entry rather
     * than replacing it; a later DOUBLE albumart element replaces this one in the store.
     */
    @Override
    public void end(String body)
    {
        imageSet.putUrl(ImageUrlStore.DeviceClass.DOUBLE, ImageUrlStore.ImageKind.ALBUMART, StringUtils.toUrl(MediaDetailParser.TAG, body));
    }
}
