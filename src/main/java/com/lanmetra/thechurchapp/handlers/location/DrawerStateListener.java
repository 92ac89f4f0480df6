/*
 * Keeps the app's main menu drawer locked while the locations drawer is open and unlocks it again
 * once closed, using the owning controller's context for both calls.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.lanmetra.widgets.appMenu.AppMenuController;

class DrawerStateListener extends DrawerLayout.SimpleDrawerListener {
    final LocationsMapController owner;

    DrawerStateListener(LocationsMapController owner) {
        this.owner = owner;
    }

    @Override
    public void onDrawerClosed(View v) {
        AppMenuController.setDrawerLocked(this.owner.context, false);
    }

    @Override
    public void onDrawerOpened(View v) {
        AppMenuController.setDrawerLocked(this.owner.context, true);
    }
}
