/*
 * Handles touches on the menu badge: a plain tap opens the fixed link through NavigationHandler's
 * externalBrowser route, and a long touch, timed by the settings
 * AppMenuController.createTouchListener gives it, opens DebugActivity. Touch-down and touch-up
 * need no action here.
 */
package com.lanmetra.widgets.appMenu;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.lanmetra.thechurchapp.DebugActivity;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.ScanTouchListener;

class AppMenuTouchListener extends ScanTouchListener {

    final AppMenuController menu;

    AppMenuTouchListener(AppMenuController menu, Context ctx) {
        super(ctx);
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        Log.d("Touch", "onClick()");

        String urlString = "http://www.appmaker.example";
        if (StringUtils.isNotEmpty(urlString)) {
            // The controller's activity serves as the context for the browser navigation.
            NavigationHandler.navigate("externalBrowser", urlString, menu.activity);
        }
    }

    @Override
    public void onTouchDown(View view) {
    }

    @Override
    public void onTouchUp(View view) {
    }

    @Override
    public void onLongTouchAction(View view) {
        // The debug screen is started from the controller's activity, so that activity must still
        // be set.
        Intent intent = new Intent(menu.activity, DebugActivity.class);
        menu.activity.startActivity(intent);
    }
}
