/*
 * Finishes a post button when its element closes. It builds the navigation handler from the
 * parser's shared name and link, adds a copy of the item to group 1, then resets the item and both
 * fields.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;

/**
 * PostButtonEndListener receives an end tag notification for a button tag in the "postbuttons" tag.
 */
class PostButtonEndListener implements EndElementListener
{
    final MediaDetailParser parser;
    final NavigationItem buttonItem;
    final MediaDetailHandler handler;

    PostButtonEndListener(MediaDetailParser instance, NavigationItem buttonItem, MediaDetailHandler handler)
    {
        parser = instance;
        this.buttonItem = buttonItem;
        this.handler = handler;
    }

    @Override
    public void end()
    {
        buttonItem.setNavigationHandler(NavigationHandler.CreateHandler(parser.handlerName, parser.handlerLink));

        // The copy is needed because buttonItem is reused, and the reset and values of the next
        // button would otherwise change the stored entry.
        handler.addButtonItem(1, buttonItem.copy());
        buttonItem.reuse();
        parser.handlerName = null;
        parser.handlerLink = null;
    }
}
