/*
 * Sets the shared pre button item's name from the name element text, cleaned by
 * StringUtils.cleanText. PreButtonEndListener copies the item when the button closes.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.StringUtils;

class NameListener implements EndTextElementListener {
    final MoreParser parser;
    final NavigationItem navigationItem;

    NameListener(MoreParser parser, NavigationItem navigationItem) {
        this.parser = parser;
        this.navigationItem = navigationItem;
    }

    @Override // android.sax.EndTextElementListener
    public void end(String body) {
        this.navigationItem.setName(StringUtils.cleanText("MoreParser", body));
    }
}
