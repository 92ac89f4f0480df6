/*
 * Mirrors the reader's side drawer state: opening it sets the fragment's drawerOpen flag, which
 * initializeContent reads to reopen the drawer, and locks the app menu drawer through
 * AppMenuController; closing it clears the flag and unlocks.
 */
package com.lanmetra.thechurchapp.handlers.reader;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.lanmetra.widgets.appMenu.AppMenuController;

class DrawerStateListener extends DrawerLayout.SimpleDrawerListener {
    final ReaderFragment fragment;

    DrawerStateListener(ReaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        fragment.drawerOpen = false;
        AppMenuController.setDrawerLocked(fragment.getActivity(), false);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        fragment.drawerOpen = true;
        AppMenuController.setDrawerLocked(fragment.getActivity(), true);
    }
}
