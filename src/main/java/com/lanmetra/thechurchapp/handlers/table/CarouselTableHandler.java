/*
 * A table whose rows open carousel pages. It shows a CarouselFragment inside the fullscreen
 * activity, turns a row's first action into a CarouselContentHandler when first asked, and loads
 * that content and reports it through a listener.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.content.Context;
import android.content.Intent;

import com.lanmetra.thechurchapp.FullscreenFragmentActivity;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.thechurchapp.handlers.common.ContentHandler;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class CarouselTableHandler extends TableHandler {
    private static final String TAG = "CarouselTableHandler";

    public CarouselTableHandler() {
        super();
        type = HandlerType.CarouselTable;
    }

    @Override
    public HandlerFragment getFragment() {
        // Created on the first call and returned again on every later call.
        if (fragment == null) {
            fragment = new CarouselFragment(this);
        }

        return fragment;
    }

    @Override
    public Intent getIntent(Context context) {
        // Starts from the parent's intent and replaces only its target class.
        Intent intent = super.getIntent(context);
        intent.setClass(context, FullscreenFragmentActivity.class);
        return intent;
    }

    /**
     * Returns null for a null row list, an out-of-range index, a row without a handler, or a
     * handler that is not carousel content. For example, with three rows getItemContent(3) returns
     * null.
     */
    public CarouselContentHandler getItemContent(int i) {
        if (tableRows != null) {
            if ((i >= 0) && (i < tableRows.size())) {
                TableRow tableRow = tableRows.get(i);
                ActionHandler handler = tableRow.getHandler();
                if (handler != null) {
                    // rows without a handler of their own get a carousel content handler for their feed
                    if (handler instanceof NavigationHandler && "nohandler".equals(handler.toString())) {
                        handler = ContentHandler.CreateHandler("carousel", handler.getFeedUri());
                        // Storing the replacement on the row means later calls find the carousel
                        // handler directly and reuse its loaded data.
                        tableRow.setHandler(handler);
                    }

                    if (handler instanceof CarouselContentHandler) {
                        return (CarouselContentHandler) handler;
                    }
                }
            }
        }

        return null;
    }

    public void loadItemContent(int i, ContentHandler.OnContentLoadedListener listener) {
        CarouselContentHandler contentHandler = getItemContent(i);
        if (contentHandler != null && listener != null) {
            // Loaded content is reported at once; otherwise the listener is registered before
            // loadData is called.
            if (contentHandler.hasData()) {
                listener.onContentLoaded(contentHandler);
            } else {
                contentHandler.setOnContentLoadedListener(listener);
                contentHandler.loadData();
            }
        }
    }
}
