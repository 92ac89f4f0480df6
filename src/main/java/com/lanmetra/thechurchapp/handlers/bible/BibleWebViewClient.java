/*
 * Relays WebView events to BibleContentFragment: a finished page runs the title script and reveals
 * the content, a load error shows the error state, and each navigation is offered to
 * handleUrlChange.
 */
package com.lanmetra.thechurchapp.handlers.bible;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BibleWebViewClient extends WebViewClient {
	
	final BibleContentFragment owner;
	final BibleContentFragment fragment;
	
	BibleWebViewClient(BibleContentFragment owner, final BibleContentFragment fragment) {
		this.owner = owner;
		this.fragment = fragment;
	}

	@Override
	public void onPageFinished(final WebView wv, String url) {
		Log.d("BibleActivity", "createNewWebViewClient::onPageFinished: " + url);
		// The title script is started before the content view is shown.
		this.fragment.updateWebTitle();
		this.fragment.showContent();
	}

	@Override
	public void onReceivedError(final WebView wv, final int errorCode, final String description, final String failingUrl) {
		this.fragment.showError();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView wv, String url) {
		// True stops the WebView from loading the custom-prefix URLs. False lets ordinary pages
		// load.
		return this.fragment.handleUrlChange(url);
	}
}
