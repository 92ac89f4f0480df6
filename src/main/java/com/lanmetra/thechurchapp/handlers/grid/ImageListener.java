/*
 * When a row's plain image element closes, its text is parsed as a URL and recorded in the shared
 * image URL store as the IMAGE kind with the NONE device class.
 */
package com.lanmetra.thechurchapp.handlers.grid;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageUrlStore;
import com.lanmetra.util.StringUtils;

import java.net.URL;

class ImageListener implements EndTextElementListener {

    final GridParser parser;
    final ImageUrlStore imageUrls;


    ImageListener(GridParser parser, ImageUrlStore imageUrls) {
        this.parser = parser;
        this.imageUrls = imageUrls;
    }


    @Override
    public void end(String body) {

        URL url = StringUtils.parseUrl("GridParser", body);
        this.imageUrls.putUrl(ImageUrlStore.DeviceClass.NONE, ImageUrlStore.ImageKind.IMAGE, url);
    }

}
