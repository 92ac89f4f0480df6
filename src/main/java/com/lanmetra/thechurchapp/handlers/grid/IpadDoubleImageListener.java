/*
 * When a row's image element in the ipad_double namespace closes, its text is parsed as a URL and
 * stored in the shared store as an IMAGE under the IPADDOUBLE device class.
 */
package com.lanmetra.thechurchapp.handlers.grid;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageUrlStore;
import com.lanmetra.util.StringUtils;

import java.net.URL;

class IpadDoubleImageListener implements EndTextElementListener {

    final GridParser parser;
    final ImageUrlStore imageUrls;


    IpadDoubleImageListener(GridParser parser, ImageUrlStore imageUrls) {
        this.parser = parser;
        this.imageUrls = imageUrls;
    }


    @Override
    public void end(String body) {
        URL url = StringUtils.parseUrl("GridParser", body);
        this.imageUrls.putUrl(ImageUrlStore.DeviceClass.IPADDOUBLE, ImageUrlStore.ImageKind.IMAGE, url);
    }

}
