/*
 * Refreshes the options menu whenever the drawer opens or closes, and runs the navigation
 * AppMenuController queued in pendingPosition once the drawer is fully closed. Opening the drawer
 * or starting a drag cancels the queued row, and a drag also returns the highlight to the current
 * history position.
 */
package com.lanmetra.widgets.appMenu;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

class AppMenuDrawerToggle extends ActionBarDrawerToggle {

    final AppMenuController controller;

    AppMenuDrawerToggle(AppMenuController controller, Activity activity, DrawerLayout drawerLayout, int openRes, int closeRes) {
        super(activity, drawerLayout, openRes, closeRes);
        this.controller = controller;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);

        controller.activity.invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()

        // Reset after navigating so a later close with no new tap does nothing.
        if (controller.pendingPosition != -1) {
            controller.navigateToRow(controller.pendingPosition);
            controller.pendingPosition = -1;
        }
    }

    /**
     * Called when a drawer has settled in a completely open state.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        controller.activity.invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
        // A drawer that reopens before closing drops the earlier tap.
        controller.pendingPosition = -1;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        super.onDrawerStateChanged(newState);

        // A drag cancels any tapped row that was never navigated to and reverts its highlight.
        if (newState == DrawerLayout.STATE_DRAGGING) {
            controller.pendingPosition = -1;
            controller.setSelectedPosition(controller.getCurrentPosition());
        }
    }
}
