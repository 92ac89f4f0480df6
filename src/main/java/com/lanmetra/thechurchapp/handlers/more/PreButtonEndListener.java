/*
 * When a prebuttons button closes, builds its navigation handler from the parser's handlerName and
 * linkUrl and adds a copy of the shared item to button group 0. It then resets the item and both
 * fields.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;

class PreButtonEndListener implements EndElementListener {
    final MoreParser parser;
    final NavigationItem navigationItem;
    final MoreHandler handler;

    PreButtonEndListener(MoreParser parser, NavigationItem navigationItem, MoreHandler handler) {
        this.parser = parser;
        this.navigationItem = navigationItem;
        this.handler = handler;
    }

    @Override // android.sax.EndElementListener
    public void end() {
        this.navigationItem.setNavigationHandler(NavigationHandler.CreateHandler(this.parser.handlerName, this.parser.linkUrl));
        this.handler.addButtonItem(0, this.navigationItem.copy());
        this.navigationItem.reuse();
        // Clearing both fields lets the next button's plain handler and link elements assign
        // again.
        this.parser.handlerName = null;
        this.parser.linkUrl = null;
    }
}
