package com.lanmetra.thechurchapp.handlers.reader;

import android.content.Context;
import android.content.Intent;

import com.lanmetra.thechurchapp.FullscreenFragmentActivity;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.table.TableHandler;
import com.lanmetra.thechurchapp.handlers.table.TableRow;

/**
 * A table whose rows are posts read one per page (ReaderFragment); each row's handler is the
 * content handler of its post. Which posts have been read is kept in the app preferences, keyed
 * by the row's hash code (the hash of its feed source).
 */
public class ReaderHandler extends TableHandler {

    private static final String TAG = "ReaderHandler";
    /**
     * Read flags are stored as this prefix plus the row's hash code, so changing the prefix loses
     * every read state already saved.
     */
    private static final String READ_KEY_PREFIX = "reader_item_read_";

    public ReaderHandler() {
        super();
        type = HandlerType.Reader;
        // The pager opens on a post, so one is always selected; the first until the user moves.
        selectedIndex = 0;
    }

    private static String getReadKey(TableRow row) {
        return READ_KEY_PREFIX + row.getHashCode();
    }

    @Override
    public HandlerFragment getFragment() {
        // The fragment is made on first request and the same one is returned afterwards.
        if (fragment == null) {
            fragment = new ReaderFragment(this);
        }
        return fragment;
    }

    /**
     * The reader hides and shows the action bar, so it runs in the fullscreen activity.
     */
    @Override
    public Intent getIntent(Context context) {
        // Whatever the base intent carries is kept; only its target class is replaced.
        Intent intent = super.getIntent(context);
        intent.setClass(context, FullscreenFragmentActivity.class);
        return intent;
    }

    /**
     * A row without a feed source has no key, so its read state is not kept.
     */
    public boolean isItemRead(TableRow row) {
        return row.canGetHashCode() && TheChurchApp.getPreferences().getBoolean(getReadKey(row), false);
    }

    public void setItemRead(TableRow row) {
        if (row.canGetHashCode()) {
            // commit() writes the preference before returning, on the calling thread.
            TheChurchApp.getPreferences().edit().putBoolean(getReadKey(row), true).commit();
        }
    }
}
