/*
 * Click handler that opens the drawer anchored to the right edge of the given DrawerLayout;
 * setupDrawer in LocationsMapController attaches it to the drawer menu button.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

class DrawerOpenClickListener implements View.OnClickListener {

    final LocationsMapController owner;
    final DrawerLayout drawer;

    DrawerOpenClickListener(LocationsMapController owner, DrawerLayout drawer) {
        this.owner = owner;
        this.drawer = drawer;
    }

    @Override
    public void onClick(View v) {
        this.drawer.openDrawer(Gravity.RIGHT);
    }
}
