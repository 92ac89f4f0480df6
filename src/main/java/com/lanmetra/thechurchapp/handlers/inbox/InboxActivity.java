package com.lanmetra.thechurchapp.handlers.inbox;

import android.os.Bundle;

import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.api.ApiClient;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.AppInstance;

public class InboxActivity extends FragmentHostActivity {
    /* Private Methods */

    private void loadHandler() {
        // Without a handler from the intent, the app's inbox is built from the setup's addresses.
        InboxHandler inboxHandler = (InboxHandler) NavigationHandler.CreateHandler(InboxHandler.JSON_VALUE, AppInstance.getCurrentInstance().getConstant("inbox_url"));
        inboxHandler.settingsUrl = ApiClient.getInstance().getSettingsUrl();
        handler = inboxHandler;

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
