/*
 * Appends each image URL found under the ipad_double namespaced images element to the list shared
 * with IpadDoubleImagesEndListener. Text that parseUrl turns into null is skipped, so the list
 * holds only non-null URLs.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

import java.net.URL;
import java.util.List;

class IpadDoubleImageListener implements EndTextElementListener {
    final MoreParser parser;
    final List urls;

    IpadDoubleImageListener(MoreParser parser, List urls) {
        this.parser = parser;
        this.urls = urls;
    }

    @Override // android.sax.EndTextElementListener
    public void end(String body) {
        URL url = StringUtils.parseUrl("MoreParser", body);
        if (url != null) {
            this.urls.add(url);
        }
    }
}
