/*
 * Finishes a pre button when its element closes. It turns the parser's handlerName and handlerLink
 * into a navigation handler, stores a copy in group 0 and clears everything for the next button.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;

/**
 * PreButtonEndListener receives an end tag notification for a button tag in the "prebuttons" tag.
 */
class PreButtonEndListener implements EndElementListener
{
    final MediaDetailParser parser;
    final NavigationItem buttonItem;
    final MediaDetailHandler handler;

    PreButtonEndListener(MediaDetailParser instance, NavigationItem buttonItem, MediaDetailHandler handler)
    {
        parser = instance;
        this.buttonItem = buttonItem;
        this.handler = handler;
    }

    @Override
    public void end()
    {
        buttonItem.setNavigationHandler(NavigationHandler.CreateHandler(parser.handlerName, parser.handlerLink));

        // The item is copied because the same instance is reset and refilled for every later pre
        // button.
        handler.addButtonItem(0, buttonItem.copy());
        buttonItem.reuse();
        parser.handlerName = null;
        parser.handlerLink = null;
    }

}
