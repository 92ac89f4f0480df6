/*
 * Reads the grid title-position setting into the GridHandler flags that GridAdapter later uses. An
 * empty value keeps titles visible and below, "overlay" shows them on the image, "none" hides
 * them, and any other value acts like empty. The handler must be a GridHandler.
 */
package com.lanmetra.thechurchapp.handlers.grid;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.handlers.table.TableHandler;
import com.lanmetra.util.StringUtils;

class TitlePositionListener implements EndTextElementListener {

    final GridParser parser;
    final TableHandler handler;


    TitlePositionListener(GridParser parser, TableHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }


    @Override
    public void end(String body) {
        boolean hasValue = StringUtils.isNotEmpty(body);
        ((GridHandler) handler).isRowTitleBelow = !hasValue || (body.equals("overlay") == false && body.equals("none") == false);
        ((GridHandler) handler).isRowTitleVisible = !hasValue || (body.equals("none") == false);
    }

}
