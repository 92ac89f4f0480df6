/*
 * Opens the settings screen from the inbox's disabled state by creating a "settings" navigation
 * handler for the inbox handler's settings address.
 */
package com.lanmetra.thechurchapp.handlers.inbox;

import android.view.View;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

class SettingsButtonClickListener implements View.OnClickListener {

    final InboxFragment fragment;

    SettingsButtonClickListener(InboxFragment inboxFragment) {
        this.fragment = inboxFragment;
    }

    @Override
    public void onClick(View v) {
        NavigationHandler.CreateHandler("settings", fragment.inboxHandler.settingsUrl).navigate(fragment.getActivity());
    }
}
