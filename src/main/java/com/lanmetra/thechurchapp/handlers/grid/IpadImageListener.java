/*
 * When a row's image element in the ipad namespace closes, its text is parsed as a URL and stored
 * in the shared image URL store as an IMAGE under the IPAD device class.
 */
package com.lanmetra.thechurchapp.handlers.grid;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageUrlStore;
import com.lanmetra.util.StringUtils;

import java.net.URL;

class IpadImageListener implements EndTextElementListener {

    final GridParser parser;
    final ImageUrlStore imageUrls;


    IpadImageListener(GridParser parser, ImageUrlStore imageUrls) {
        this.parser = parser;
        this.imageUrls = imageUrls;
    }


    @Override
    public void end(String body) {
        URL url = StringUtils.parseUrl("GridParser", body);
        this.imageUrls.putUrl(ImageUrlStore.DeviceClass.IPAD, ImageUrlStore.ImageKind.IMAGE, url);
    }

}
