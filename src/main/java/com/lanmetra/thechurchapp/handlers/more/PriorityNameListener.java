/*
 * Passes a pre button's nameandroid text through StringUtils.cleanPriority and stores it as the
 * shared item's priority name, next to the plain name that NameListener sets.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.StringUtils;

class PriorityNameListener implements EndTextElementListener {
    final MoreParser parser;
    final NavigationItem navigationItem;

    PriorityNameListener(MoreParser parser, NavigationItem navigationItem) {
        this.parser = parser;
        this.navigationItem = navigationItem;
    }

    @Override // android.sax.EndTextElementListener
    public void end(String body) {
        this.navigationItem.setPriorityName(StringUtils.cleanPriority("MoreParser", body));
    }
}
