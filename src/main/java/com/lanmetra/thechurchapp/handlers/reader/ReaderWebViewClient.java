/*
 * Watches one reader page's web view. Its first finished load hides the spinner and tells the
 * adapter, which may hide the chrome; later finishes do nothing. Load errors show the error view
 * only until that first finish, after which every link navigation opens in an outside activity
 * instead of this view.
 */
package com.lanmetra.thechurchapp.handlers.reader;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanmetra.thechurchapp.s_HW88SF.R;

class ReaderWebViewClient extends WebViewClient {
    final ReaderItemContentAdapter adapter;
    /**
     * Set once and never cleared, so it records the first finished load of this page.
     */
    private boolean pageFinished = false;

    ReaderWebViewClient(ReaderItemContentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPageFinished(WebView view, String urlStr) {
        if (!pageFinished) {
            pageFinished = true;

            // hide spinner
            ProgressBar spinner = (ProgressBar)((ViewGroup)view.getParent()).findViewById(R.id.reader_spinner_large);
            if (spinner != null) spinner.setVisibility(View.GONE);

            adapter.notifyPageLoaded(urlStr);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (!pageFinished) adapter.showErrorView((ViewGroup)view.getParent());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Links tapped after the article loaded open in an outside viewer; before that (redirects
        // of the article's own URL) the view loads them itself.
        if (pageFinished) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            adapter.context.startActivity(i);
        }
        return pageFinished;
    }
}
