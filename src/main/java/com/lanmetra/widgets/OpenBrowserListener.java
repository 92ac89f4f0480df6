/*
 * Menu item listener that opens the provider's current sharing URL through the "externalBrowser"
 * navigation route, reading sharingData at click time, and returns true to mark the click as
 * handled.
 */
package com.lanmetra.widgets;

import android.view.MenuItem;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

class OpenBrowserListener implements MenuItem.OnMenuItemClickListener {
    final TCAShareActionProvider provider;

    OpenBrowserListener(TCAShareActionProvider provider) {
        this.provider = provider;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        NavigationHandler.navigate("externalBrowser", provider.sharingData.getUrl(), provider.context);
        return true;
    }
}
