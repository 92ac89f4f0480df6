package com.lanmetra.thechurchapp.handlers.inbox;

import android.os.Bundle;

import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.api.ApiClient;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.widgets.appMenu.AppMenuHandler;

public class InboxActivity extends FragmentHostActivity {
    /* Private Methods */

    // The app's inbox is the one its menu links to (the menu row whose action is an inbox
    // handler); without such a row it is an inbox with no address.
    private static InboxHandler findMenuInbox() {
        AppMenuHandler appMenu = new AppMenuHandler();
        appMenu.loadData();

        if (appMenu.rows != null) {
            for (TableRow row : appMenu.rows) {
                if (row.getHandler() instanceof InboxHandler) {
                    return (InboxHandler) row.getHandler();
                }
            }
        }
        return new InboxHandler();
    }

    private void loadHandler() {
        // Without a handler from the intent, the app's inbox is shown, with the setup's settings
        // address when its menu row names none.
        InboxHandler inboxHandler = findMenuInbox();
        if (inboxHandler.settingsUrl == null) {
            inboxHandler.settingsUrl = ApiClient.getInstance().getSettingsUrl();
        }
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
