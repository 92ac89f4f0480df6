/*
 * Receives the feed download result for one reader row. A feed that parses marks the row
 * DOWNLOAD_COMPLETE and loads its content into the web view. A load error, a rejected parse or any
 * thrown exception marks it DOWNLOAD_FAILED and shows the error view in the web view's parent.
 */
package com.lanmetra.thechurchapp.handlers.reader;

import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanmetra.thechurchapp.api.FeedListener;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.thechurchapp.handlers.table.TableRow;

class ReaderFeedCallback implements FeedListener {
    final ReaderItemContentAdapter adapter;
    final TableRow row;
    /**
     * Not final: the adapter points it at a new web view when the row's page is rebuilt while the
     * download is still running.
     */
    WebView view;

    ReaderFeedCallback(ReaderItemContentAdapter adapter, TableRow row, WebView webview) {
        this.adapter = adapter;
        this.row = row;
        this.view = webview;
    }

    @Override
    public void FeedLoadError(Exception error) {
        row.getHandler().dataState = ActionHandler.DataState.DOWNLOAD_FAILED;
        adapter.showErrorView((ViewGroup) view.getParent());
        error.printStackTrace();
        Log.e("ReaderItemContentAdapter", "Feed Load Error: " + error.toString());
    }

    @Override
    public void FeedLoaded(String json) {
        try {
            if (row.getHandler().parseJson(json)) {
                row.getHandler().dataState = ActionHandler.DataState.DOWNLOAD_COMPLETE;
                adapter.loadRowContent(row, view);
            }
            else {
                // FeedLoadError shows the error view.
                FeedLoadError(new Exception());
            }
        }
        catch (Exception ex) {
            FeedLoadError(ex);
        }
    }
}
