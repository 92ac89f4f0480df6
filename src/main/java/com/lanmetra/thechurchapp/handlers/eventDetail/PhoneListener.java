/*
 * Turns the tel element into a Phone button: a number that passes isNotEmpty is wrapped in a
 * PhoneHandler and a NavigationItem showing the number, then added to the event handler.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.thechurchapp.handlers.system.PhoneHandler;
import com.lanmetra.util.StringUtils;

class PhoneListener implements EndTextElementListener {

    final EventDetailParser parser;
    final EventDetailHandler handler;

    PhoneListener(EventDetailParser parser, EventDetailHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public void end(String body) {
        String phone = StringUtils.readOptionalString(EventDetailParser.DEBUG_TAG, body);

        if (StringUtils.isNotEmpty(phone)) {
            // The local named handler shadows the field, so the field is reached through
            // this.handler below.
            PhoneHandler handler = new PhoneHandler();
            handler.number = phone;

            NavigationItem item = new NavigationItem();
            item.name = "Phone";
            item.subtitle = phone;
            item.setNavigationHandler(handler);
            // Uses 0 as the first argument, matching the Email button and unlike the Link and
            // field items.
            this.handler.addButtonItem(0, item);
        }
    }
}
