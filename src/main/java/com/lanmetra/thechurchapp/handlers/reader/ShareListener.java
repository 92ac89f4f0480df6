/*
 * Stops the pending auto-hide of the action bar and menu button once the share submenu is
 * prepared, keeping them visible.
 */
package com.lanmetra.thechurchapp.handlers.reader;

import com.lanmetra.widgets.TCAShareActionProvider;

class ShareListener implements TCAShareActionProvider.OnPreparedSubMenuListener {
    final ReaderFragment fragment;

    ShareListener(ReaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepared() {
        fragment.cancelAutoHide();
    }
}
