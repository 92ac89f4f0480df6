/*
 * Loads the paginated inbox feed and keeps the app-wide last-read time. loadData checks the
 * notification setting first: when disabled it shows the fragment's disabled state; when enabled
 * it fetches the feed. Every request is a POST whose JSON body carries pageCount. loadMore raises
 * the page and fetches again; FeedLoaded then merges the new rows onto those already loaded and
 * refreshes a visible fragment. The read time is a static field, saved to and loaded from shared
 * preferences, and rows dated after it show as unread.
 */
package com.lanmetra.thechurchapp.handlers.inbox;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.text.format.DateUtils;

import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.ApiClient;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.settings.SettingsHandler;
import com.lanmetra.thechurchapp.handlers.table.TableHandler;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.util.AppUtil;
import com.lanmetra.util.http.HttpRequestOptions;

import java.util.Date;
import java.util.List;

public class InboxHandler extends TableHandler {
    /* Static Properties */

    public static final String JSON_VALUE = "inbox";

    /* Constants */

    private static final String TAG = "InboxHandler";
    private static final String INBOX_LAST_READ_TIME_KEY = "inbox_last_read_time";

    /* Static Methods */

    public static String getDateText(Date date) {
        // Stays null for a null date, so callers get no text.
        String dateText = null;

        if (date != null) {
            long dateLong = date.getTime();
            // A date from today shows as an abbreviated time only; any other day shows the date
            // only.
            int flags = (DateUtils.isToday(dateLong)) ? (DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_TIME) : DateUtils.FORMAT_SHOW_DATE;

            dateText = DateUtils.formatDateTime(TheChurchApp.getAppContext(), dateLong, flags);
        }

        return dateText;
    }

    public static long getLastReadTime() {
        // 0 until loadSavedReadTime or saveReadTime runs; InboxRowAdapter treats 0 as nothing read
        // yet.
        return lastReadTime;
    }

    /* Static Properties */

    private static long lastReadTime = 0;

    /* Static Methods */

    public static void loadSavedReadTime() {
        SharedPreferences settings = TheChurchApp.getPreferences();
        // Falls back to 0 when no time has ever been saved.
        lastReadTime = settings.getLong(INBOX_LAST_READ_TIME_KEY, 0);
    }

    public static void saveReadTime() {
        // The in-memory value is updated first, so rows drawn in this process see it even before
        // the preferences write.
        lastReadTime = AppUtil.getCurrentDate().getTime();
        SharedPreferences.Editor editor = TheChurchApp.getPreferences().edit();

        editor.putLong(INBOX_LAST_READ_TIME_KEY, lastReadTime);

        // commit writes synchronously; its success result is not checked.
        editor.commit();
    }

    /* Members */

    protected HandlerFragment fragment = null;

    /**
     * The notification setting captured at the last loadData; InboxFragment.onResume compares it
     * with the live value.
     */
    public boolean inboxEnabled = false;


    /* Properties */

    private int pageCount = 1;
    /**
     * Row count after the last successful parse, used to decide whether the latest page added
     * anything.
     */
    private int prevItemCount = 0;
    public boolean canLoadMore = false;

    /* Mapped Properties */

    @Expose
    public String settingsUrl = null;

    /* Constructors */

    public InboxHandler() {
        type = HandlerType.Inbox;
        handlerName = JSON_VALUE;
    }

    /* Public Methods */

    @Override
    public Intent getIntent(Context context) {
        Intent intent = super.getIntent(context);
        intent.setClass(context, InboxActivity.class);

        return intent;
    }

    @Override
    public boolean loadData() {
        inboxEnabled = SettingsHandler.notificationsEnabled();

        boolean didLoad = false;
        if (!inboxEnabled) {
            // getFragment always returns an InboxFragment here, so the cast holds.
            InboxFragment inboxFragment = (InboxFragment) getFragment();
            inboxFragment.showDisabledState();
        } else {
            didLoad = super.loadData(getFeedSource());
        }

        return didLoad;
    }

    public void loadMore() {
        // The increment comes before the request, so the POST body asks for the new page.
        // FeedLoaded and parseJson then treat the response as a later page. Example: page 1
        // loaded, click gives 2, body {"items":{"page":2}}.
        pageCount += 1;

        ApiClient.getInstance().fetchFeedWithOptions(getFeedSource(), this.getHandlerName(), this, getHttpURLConnectionOptions());
    }

    @Override
    protected void onParseCompleted() {
        // With no rows, the base completion is skipped and the fragment switches to its empty
        // state.
        if (tableRows != null && tableRows.size() > 0) {
            super.onParseCompleted();
        } else {
            InboxFragment inboxFragment = (InboxFragment) getFragment();
            inboxFragment.showEmptyState();
        }
    }

    @Override
    public boolean parseJson(String inboxJson) {
        // A later page holds only its own rows: they are appended to the rows already loaded.
        List<TableRow> loadedRows = (pageCount > 1) ? tableRows : null;
        // The base parse replaces tableRows with only this page's rows.
        boolean success = super.parseJson(inboxJson);

        // Merged only when the base created a new list. Example: 20 rows loaded, page 2 returns
        // 10, so loadedRows grows to 30 and becomes tableRows again.
        if (success && loadedRows != null && tableRows != loadedRows) {
            if (tableRows != null) {
                loadedRows.addAll(tableRows);
            }
            // A later page that parses to null rows still leaves the earlier rows in place.
            tableRows = loadedRows;
        }

        if (success) {
            // Example: page 1 gives 0 < 20, so the value is true; a page 2 adding nothing gives 20
            // < 20, which is false, and the footer is dropped.
            canLoadMore = tableRows != null && prevItemCount < tableRows.size();

            if (tableRows != null) {
                prevItemCount = tableRows.size();
            }
        }

        return success;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);

        // settingsUrl comes after the base fields, in the same order writeToParcel uses.
        settingsUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        out.writeString(settingsUrl);
    }


    /* Public Accessors */

    @Override
    public HandlerFragment getFragment() {
        /// Create the fragment if needed
        if (this.fragment == null) {
            this.fragment = new InboxFragment(this);
        }

        return this.fragment;
    }

    /* Request Options */

    @Override
    public HttpRequestOptions getHttpURLConnectionOptions() {
        HttpRequestOptions options = new HttpRequestOptions();
        options.contentType = "application/json";

        //Create POST request to send along with current page of results
        String content = String.format("{\"items\":{\"page\":%d}}", this.pageCount);

        options.body = content.getBytes();

        return options;
    }

    /* FeedRequester Methods */

    @Override
    public void FeedLoadError(Exception exception) {
        // Only the first page reports errors through the base handler; a failed later page is
        // dropped here.
        if (pageCount == 1) {
            super.FeedLoadError(exception);
        }
    }

    @Override
    public void FeedLoaded(String json) {
        if (pageCount == 1) {
            super.FeedLoaded(json);
        } else {
            // Later pages skip the base FeedLoaded and are parsed directly, so parseJson merges
            // them onto the loaded rows.
            this.parseJson(json);

            //If inbox currently displayed, refresh list
            InboxFragment inboxFragment = (InboxFragment) this.getFragment();
            // getView is null when the fragment is not showing, so there is no list to refresh.
            if (inboxFragment != null && inboxFragment.getView() != null) {
                inboxFragment.refreshItems();
            }
        }
    }
}
