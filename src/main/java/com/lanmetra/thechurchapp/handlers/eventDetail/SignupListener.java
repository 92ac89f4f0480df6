/*
 * Turns the signup element into a Link button whose navigation handler comes from
 * NavigationHandler.CreateHandler with the name internalBrowser and the parsed URL.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.StringUtils;

import java.net.URL;

class SignupListener implements EndTextElementListener {

    final EventDetailParser parser;
    final EventDetailHandler handler;

    SignupListener(EventDetailParser parser, EventDetailHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public void end(String body) {
        URL link = StringUtils.readUrl(EventDetailParser.DEBUG_TAG, body);

        // Text that readUrl does not turn into a URL produces no button.
        if (link != null) {
            NavigationItem item = new NavigationItem();
            item.name = "Link";
            // toExternalForm gives the full URL string that is shown as the subtitle.
            item.subtitle = link.toExternalForm();
            item.setNavigationHandler(NavigationHandler.CreateHandler("internalBrowser", link));
            // Passes 1 as the first argument, the same value used for the field items added after
            // parsing.
            handler.addButtonItem(1, item);
        }
    }
}
