/*
 * Waits until the menu container has been laid out, then sets its top and bottom margins from the
 * window's visible display frame, keeping the menu inside the visible area when the drawer is
 * placed in the window decor. It unregisters itself once the container has a non-zero size.
 */
package com.lanmetra.widgets.appMenu;

import android.graphics.Rect;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.lanmetra.thechurchapp.s_HW88SF.R;

class AppMenuPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final AppMenuController menu;
    final RelativeLayout container;

     AppMenuPreDrawListener(AppMenuController menu, RelativeLayout container) {
        this.menu = menu;
        this.container = container;
    }

    @Override
    public boolean onPreDraw() {
        // Before layout the size is zero, so the listener keeps waiting.
        if (container.getWidth() > 0 && container.getHeight() > 0) {
            // isAlive is checked because removing a listener from a dead observer throws.
            if (container.getViewTreeObserver().isAlive()) {
                container.getViewTreeObserver().removeOnPreDrawListener(this);
            }

            RelativeLayout menuContainer = menu.activity != null ? (RelativeLayout) menu.activity.findViewById(R.id.app_menu_container) : null;

            if (menuContainer != null) {
                DrawerLayout.LayoutParams containerLayoutParams = (DrawerLayout.LayoutParams) menuContainer.getLayoutParams();
                Rect rect = new Rect();
                menuContainer.getWindowVisibleDisplayFrame(rect);
                containerLayoutParams.topMargin = rect.top;
                // The bottom margin is the part of the container below the visible frame; e.g. a
                // height of 1920 and a visible bottom of 1776 give 144.
                containerLayoutParams.bottomMargin = container.getHeight() - rect.bottom;
                menuContainer.setLayoutParams(containerLayoutParams);
            }

        }

        // Returning true lets the current frame draw.
        return true;
    }
}
