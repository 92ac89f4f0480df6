/*
 * Menu item listener that starts ClipboardActivity with the provider's current sharing URL in the
 * "textToCopy" extra, using the provider's context, and returns true so the menu treats the click
 * as consumed.
 */
package com.lanmetra.widgets;

import android.content.Intent;
import android.view.MenuItem;

import com.lanmetra.thechurchapp.ClipboardActivity;

class OpenClipboardListener implements MenuItem.OnMenuItemClickListener {
    final TCAShareActionProvider provider;

    OpenClipboardListener(TCAShareActionProvider provider) {
        this.provider = provider;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        Intent clipboardIntent = new Intent(provider.context, ClipboardActivity.class);
        clipboardIntent.putExtra("textToCopy", provider.sharingData.getUrl());
        provider.context.startActivity(clipboardIntent);
        return true;
    }
}
