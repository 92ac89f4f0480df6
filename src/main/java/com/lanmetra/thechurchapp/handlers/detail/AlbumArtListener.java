/*
 * Stores the URL from an albumart element's text in the parser's shared ImageUrlStore under device
 * class NONE and kind ALBUMART. AlbumArtTextListener keeps the DOUBLE albumart entry in the same
 * store.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageUrlStore;
import com.lanmetra.util.StringUtils;

/**
 * AlbumArtListener Receives an end tag notification after the text in the albumart tag.
 */
class AlbumArtListener implements EndTextElementListener
{
    final MediaDetailParser parser;
    final ImageUrlStore imageSet;

    AlbumArtListener(MediaDetailParser instance, final ImageUrlStore imageDisplay)
    {
        parser = instance;
        imageSet = imageDisplay;
    }

    @Override
    public void end(String body)
    {
        // The text goes through StringUtils.toUrl with the parser's log tag, and the result is
        // handed to putUrl without any check here.
        imageSet.putUrl(ImageUrlStore.DeviceClass.NONE, ImageUrlStore.ImageKind.ALBUMART, StringUtils.toUrl(MediaDetailParser.TAG, body));
    }
}
