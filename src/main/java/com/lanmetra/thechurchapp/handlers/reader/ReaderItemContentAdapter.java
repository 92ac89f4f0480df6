/*
 * Supplies the reader pager's pages, one per table row, each a freshly inflated layout holding a
 * ReaderWebView with its own ReaderWebViewClient and the fragment's content delegate. What a page
 * shows depends on its row handler's data state: an error view, a new feed fetch through
 * ApiClient, a running fetch redirected to the new web view, or the row's content URL loaded
 * directly. Feed callbacks are kept per row so a page rebuilt mid-download still gets its content.
 * The delegate hears onRowSelected only for the row at selectedIndex, and onHideChrome only when
 * that row's content URL finishes loading.
 */
package com.lanmetra.thechurchapp.handlers.reader;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanmetra.thechurchapp.ErrorFragment;
import com.lanmetra.thechurchapp.api.ApiClient;
import com.lanmetra.thechurchapp.api.FeedListener;
import com.lanmetra.thechurchapp.handlers.browser.BrowserContentHandler;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.HttpUtil;
import com.lanmetra.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

public class ReaderItemContentAdapter extends PagerAdapter {
    Context context = null;
    private ReaderHandler handler = null;
    private ReaderContentDelegate contentDelegate = null;
    /**
     * One callback per row that has started a feed fetch; a later fetch for the same row replaces
     * the entry.
     */
    private final Map<TableRow, ReaderFeedCallback> feedCallbacks = new HashMap<TableRow, ReaderFeedCallback>();

    public interface ReaderContentDelegate {
        void onRowSelected(TableRow row);
        void onScrollDirectionChanged(boolean scrollingUp);
        void onFastFling();
        void onTapToggle();
        void onHideChrome();
    }

    public ReaderItemContentAdapter(Context context, ReaderHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    private WebViewClient createWebViewClient() {
        return new ReaderWebViewClient(this);
    }

    private FeedListener createFeedCallback(TableRow row, WebView webview) {
        ReaderFeedCallback callback = new ReaderFeedCallback(this, row, webview);
        feedCallbacks.put(row, callback);
        return callback;
    }

    /**
     * Hides the page's spinner, then appends a full-size error view with the default title and
     * text after the parent's existing children.
     */
    void showErrorView(final ViewGroup parentView) {
        // hide spinner
        ProgressBar spinner = (ProgressBar)parentView.findViewById(R.id.reader_spinner_large);
        if (spinner != null) spinner.setVisibility(View.GONE);

        // insert error view
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View errorView = ViewUtil.inflateLayout(
                R.layout.error, null, context);
        errorView.setLayoutParams(lp);

        ErrorFragment.populateErrorView(errorView, 0,
                R.string.error_default_title, R.string.error_default_text);
        parentView.addView(errorView);
    }

    private void notifyItemSelected(TableRow row) {
        if (contentDelegate != null) {
            // The pager also builds pages beside the current one, so only the row at selectedIndex
            // updates the title and share data.
            if (handler.tableRows.indexOf(row) == handler.selectedIndex)
                contentDelegate.onRowSelected(row);
        }
    }

    void notifyPageLoaded(String url) {
        if (contentDelegate != null) {
            BrowserContentHandler contentHandler = (BrowserContentHandler)handler.tableRows.get(handler.selectedIndex).getHandler();
            // Compares the finished URL with the selected row's content URL in string form, so
            // loads finishing in neighbouring pages or at other URLs leave the chrome shown.
            if (contentHandler != null && contentHandler.hasData() && contentHandler.getContentUrl() != null && contentHandler.getContentUrl().toExternalForm().equals(url)) {
                // hide chrome
                contentDelegate.onHideChrome();
            }
        }
    }

    final void loadRowContent(TableRow row, WebView webview) {
        BrowserContentHandler contentHandler = (BrowserContentHandler)row.getHandler();
        // The URL loads only when the handler has data and a content URL; the delegate is notified
        // either way.
        if (contentHandler.hasData() && contentHandler.getContentUrl() != null) webview.loadUrl(contentHandler.getContentUrl().toExternalForm(), HttpUtil.getHeaders());
        notifyItemSelected(row);
    }

    public void setContentDelegate(ReaderContentDelegate delegate) {
        this.contentDelegate = delegate;
    }

    // Destroy the item at the specified position
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager)container).removeView((ViewGroup)object);
    }

    @Override
    public int getCount() {
        return handler.tableRows.size();
    }

    // Instantiate the item for the specified position and return it
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // inflate the layout
        ViewGroup contentView = (ViewGroup)ViewUtil.inflateLayout(
                R.layout.reader_post_item_content, null, context);
        ((ViewPager)container).addView(contentView, 0);

        ReaderWebView webview = (ReaderWebView)contentView.findViewById(R.id.reader_webview);
        webview.setWebViewClient(createWebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);
        // ReaderFragment sets the delegate before attaching this adapter, so every page receives
        // it.
        webview.setItemContentDelegate(this.contentDelegate);

        final TableRow row = handler.tableRows.get(position);
        BrowserContentHandler contentHandler = (BrowserContentHandler)row.getHandler();
        // Chooses how to fill the page. A row still DOWNLOADING when its page is destroyed and
        // rebuilt takes the fourth branch, so the running download delivers into the new web view.
        // DOWNLOAD_COMPLETE, and DOWNLOADING with no stored callback, reach the last branch.
        if (contentHandler == null) {
            // (this is an error scenario...)
            showErrorView(contentView);
        }
        else if (contentHandler.getContentUrl() == null) {
            // if page content url is null, this is a download error
            contentHandler.dataState = ActionHandler.DataState.DOWNLOAD_FAILED;
            showErrorView(contentView);
        }
        else if (contentHandler.dataState != ActionHandler.DataState.DOWNLOADING &&
                contentHandler.dataState != ActionHandler.DataState.DOWNLOAD_COMPLETE) {
            // fetch the page's feed
            contentHandler.dataState = ActionHandler.DataState.DOWNLOADING;
            // The state was set to DOWNLOADING first, so pages built for this row meanwhile reuse
            // this callback rather than fetching again.
            ApiClient apiClient = ApiClient.getInstance();
            FeedListener feedCallback = createFeedCallback(row, webview);
            apiClient.fetchFeed(contentHandler.getFeedSource(), contentHandler.getHandlerName(), feedCallback);
        }
        else if (contentHandler.dataState == ActionHandler.DataState.DOWNLOADING && feedCallbacks.containsKey(row)) {
            // the page was built again while its feed downloads: the feed loads into this page
            feedCallbacks.get(row).view = webview;
        }
        else {
            // display the content
            loadRowContent(row, webview);
        }

        return contentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison matches
        // them.
        return view == (ViewGroup) object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this as its current page updates, so the title and share data follow the
        // page in view.
        TableRow row = handler.tableRows.get(position);
        notifyItemSelected(row);
    }
}
