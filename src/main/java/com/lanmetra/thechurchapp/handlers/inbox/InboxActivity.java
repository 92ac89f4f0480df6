package com.lanmetra.thechurchapp.handlers.inbox;

import android.os.Bundle;

import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;

public class InboxActivity extends FragmentHostActivity {
    /* Private Methods */

    private void loadHandler() {
        handler = new InboxHandler();

        // The fragment is obtained before loadData because loadData may call into it to show the
        // disabled state.
        HandlerFragment handlerFragment = handler.getFragment();
        handler.loadData();
        displayFragment(handlerFragment);
    }

    /* Lifecycle */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler is only created when none exists yet, so a host that already holds one keeps
        // it instead of building and loading a second.
        if (handler == null) {
            loadHandler();
        }
    }
}
