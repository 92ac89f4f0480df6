/*
 * Turns the emailaddress element into an Email button: an address that passes isNotEmpty is
 * wrapped in an EmailHandler and a NavigationItem showing the address, then added to the event
 * handler.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.thechurchapp.handlers.system.EmailHandler;
import com.lanmetra.util.StringUtils;

class EmailListener implements EndTextElementListener {

    final EventDetailParser parser;
    final EventDetailHandler handler;

    EmailListener(EventDetailParser parser, EventDetailHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public void end(String body) {
        String email = StringUtils.readOptionalString(EventDetailParser.DEBUG_TAG, body);

        // Only an address that passes isNotEmpty produces a button.
        if (StringUtils.isNotEmpty(email)) {
            // This local shadows the handler field, which is why the item is added through
            // this.handler below.
            EmailHandler handler = new EmailHandler();
            handler.address = email;

            NavigationItem item = new NavigationItem();
            item.name = "Email";
            item.subtitle = email;
            item.setNavigationHandler(handler);
            // Passes 0 as the first argument, as PhoneListener does; SignupListener and the field
            // items pass 1.
            this.handler.addButtonItem(0, item);
        }
    }
}
