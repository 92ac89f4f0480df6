/*
 * Click listener for the action button on an inbox message screen. It keeps the fragment and the
 * navigation item the button was built for, and on each click navigates with that item's handler.
 */
package com.lanmetra.thechurchapp.handlers.inbox;

import android.view.View;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;

class DetailButtonClickListener implements View.OnClickListener {
    final InboxDetailFragment fragment;
    final NavigationItem action;

    DetailButtonClickListener(InboxDetailFragment inboxDetailFragment, NavigationItem actionItem) {
        this.fragment = inboxDetailFragment;
        this.action = actionItem;
    }

    @Override
    public void onClick(View view) {
        //Navigate
        NavigationHandler handler = action.getNavigationHandler();
        // The activity is read at click time, not when the listener is built, so the fragment's
        // current host is used.
        NavigationHandler.navigateOrShowError(handler, fragment.getActivity());
    }
}
