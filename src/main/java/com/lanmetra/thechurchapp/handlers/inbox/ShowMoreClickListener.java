/*
 * Handles the footer's "show more" click: it asks the inbox handler for the next page, then
 * animates the button out and the progress bar in. When the page arrives, refreshItems rebuilds
 * the footer, which resets both views, or removes it if no more can load.
 */
package com.lanmetra.thechurchapp.handlers.inbox;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.lanmetra.util.ViewUtil;

class ShowMoreClickListener implements View.OnClickListener {
    final InboxFragment fragment;
    final Button button;
    final ProgressBar progressBar;

    ShowMoreClickListener(InboxFragment inboxFragment, Button button, ProgressBar progressBar) {
        this.fragment = inboxFragment;
        this.button = button;
        this.progressBar = progressBar;
    }

    @Override
    public void onClick(View v) {
        //Get More Items
        this.fragment.inboxHandler.loadMore();

        //Hide button and show progress spinner
        ViewUtil.animateVisibility(this.button, false, this.fragment.getActivity());
        // Uses the fragment's current activity, so the fragment must still be attached when
        // clicked.
        ViewUtil.animateVisibility(this.progressBar, true, this.fragment.getActivity());
    }
}
