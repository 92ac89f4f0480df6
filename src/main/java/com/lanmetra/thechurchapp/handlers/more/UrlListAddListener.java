/*
 * SAX end-of-text callback that parses the element's text as a URL and appends it to the shared
 * list; text that parseUrl returns as null is skipped.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

import java.net.URL;
import java.util.List;

class UrlListAddListener implements EndTextElementListener {
    final MoreParser parser;
    final List urls;

    UrlListAddListener(MoreParser parser, List urls) {
        this.parser = parser;
        this.urls = urls;
    }

    @Override
    public void end(String body) {
        URL url = StringUtils.parseUrl("MoreParser", body);
        if (url != null) {
            this.urls.add(url);
        }
    }
}
