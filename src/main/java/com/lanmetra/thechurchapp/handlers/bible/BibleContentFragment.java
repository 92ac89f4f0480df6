/*
 * Shows the chapter held in BibleHandler inside a WebView and keeps the action bar title in step
 * with it. initializeContent loads a page built from the handler's language, version, book and
 * chapter whenever the reload flag is set. BibleWebViewClient reports page completion, errors and
 * navigation back here. Page scripts signal chapter changes and audio requests by navigating to
 * URLs with custom prefixes, which handleUrlChange intercepts to update the handler and then
 * either retitle or open the audio playlist.
 */
package com.lanmetra.thechurchapp.handlers.bible;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanmetra.thechurchapp.api.ActionBarTitleSetter;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.s_HW88SF.R;

public class BibleContentFragment extends HandlerFragment {
	/**
	 * The placeholders are filled in order with language, version, book and chapter.
	 */
	private static String contentUrlFormat = "http://content.example/bible/auto/%s/%s/%s/%s";
	/**
	 * The placeholders are language, version and book. Because the query string already exists,
	 * extra parameters are joined with &.
	 */
	private static String playlistUrlFormat = "http://content.example/bible/playlist/%s/%s/%s.xml?playlist=true";
	private static String newChapterPrefix = "fcbhbible:newchapter:";
	private static String playlistPrefix = "fcbhbible:playlist:";
	/**
	 * Runs in the page after each load: it passes the book to the page's bookTitle function and
	 * navigates to a new-chapter URL carrying the result and the chapter, which handleUrlChange
	 * then catches.
	 */
	private static String titleScriptFormat = "javascript:document.location = 'fcbhbible:newchapter:' + bookTitle(\"%s\") + ':%s'";
	
	/**
	 * Set by onTabActive. It stops a hidden tab from overwriting the action bar title.
	 */
	private boolean isActive = false;
	private WebView webView;
	
	protected BibleHandler bibleHandler; 
	
	public BibleContentFragment(){}
	
	public BibleContentFragment(BibleHandler bibleHandler) {
		super(bibleHandler);
		this.bibleHandler = bibleHandler;
	}
		
	/**
	 * Returns true for the two custom prefixes so the WebView does not try to load them. Any other
	 * URL returns false and loads normally.
	 */
	final Boolean handleUrlChange(String url) {
		Log.d("BibleActivity", "WebView location changed to " + url);
		Boolean handled = false;
		if (url.startsWith(newChapterPrefix)) {
			handled = true;
			onNewChapterUrl(url);
		}
		else if (url.startsWith(playlistPrefix)) {
			handled = true;
			onPlaylistUrl(url);
		}
		return handled;
	}
	
	private void setupWebView() {
		webView = (WebView) findViewById(R.id.bible_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebViewClient(createWebViewClient());		
	}
	
	private WebViewClient createWebViewClient() {
		BibleWebViewClient client = new BibleWebViewClient(this, this);
		return client;
	}

	private void onNewChapterUrl(String url) {
		bibleHandler.UpdateFromChapter(url);
		updateActionBarTitle();
	}

	private void updateActionBarTitle() {
		if (getActivity() instanceof ActionBarTitleSetter && isActive) {
			Log.d("BibleActivity", "Changing Bible Title to: " + bibleHandler.getDisplayName());
			ActionBarTitleSetter titleSetter = (ActionBarTitleSetter)getActivity();
			titleSetter.setActionBarTitle(bibleHandler.getDisplayName());
		}
	}
	
	private void onPlaylistUrl(String url) {
		bibleHandler.UpdateFromPlaylist(url);
		
		String playlistUrl = String.format(playlistUrlFormat, bibleHandler.language, bibleHandler.version, bibleHandler.book);
		
		// Extra parameters are appended only when non-null and non-empty.
		if (bibleHandler.parameters != null && !bibleHandler.parameters.equals(""))
			playlistUrl += "&" + bibleHandler.parameters;
		
		Log.d("BibleActivity", "Playlist url: " + playlistUrl);

		// The chapter is 1-based and the audio index 0-based, so chapter "3" becomes "audio 2".
		// Chapter "0" or a negative number navigates nowhere, and non-numeric text throws
		// NumberFormatException.
		int chapterNumber = Integer.parseInt(bibleHandler.chapter) - 1;
		if (chapterNumber >= 0) {
			String actionUrl = "audio " + chapterNumber;
			NavigationHandler.navigate(actionUrl, playlistUrl, getActivity());
		}
	}
	
	final void updateWebTitle() {
		// Both values are placed inside script string literals, so they are escaped first to keep
		// quotes from ending the literal early.
		String script = String.format(titleScriptFormat, escapeScriptString(bibleHandler.book), escapeScriptString(bibleHandler.chapter));
		Log.d("BibleActivity", "updateTitle: " + script);
		webView.loadUrl(script);
	}
	
	private static String escapeScriptString(String value) {
		// String.valueOf turns a null into the text "null" instead of throwing.
		String text = String.valueOf(value);
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				escaped.append(c);
			}
			else {
				escaped.append(String.format("\\u%04x", (int) c));
			}
		}
		return escaped.toString();
	}
	
	@Override
	public int getLayoutResourceId() {
		return R.layout.bible;
	}
	
	@Override
	public void initializeContent() {
		Log.i("BibleFragment", "initializeContent()");
		
		updateActionBarTitle();

		// The flag is cleared before loading, so a repeated call with no new selection keeps the
		// current page.
		if (bibleHandler.shouldReloadBibleText) {
			bibleHandler.shouldReloadBibleText = false;

			showLoading();
			try {
				String url = String.format(contentUrlFormat, bibleHandler.language, bibleHandler.version, bibleHandler.book, bibleHandler.chapter);
				Log.d("BibleFragment", "Bible: " + bibleHandler.toString());
				Log.d("BibleFragment", "Bible Content Url: " + url);
				
				webView.loadUrl(url);
			}
			catch (Exception ex) {
				showError();
			}
		}
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		setBackgroundResource(getBackgroundResourceId());
		setupWebView();
		// A freshly created WebView is empty, so the flag forces initializeContent to load the
		// text. The handler is null after the no-argument constructor.
		if (bibleHandler!=null)		
			bibleHandler.shouldReloadBibleText = true;
		
		return v;
	}

	@Override
	public void onTabActive(boolean isActive) {
		super.onTabActive(isActive);
		
		// The state is stored before retitling so updateActionBarTitle sees it.
		this.isActive = isActive;
		updateActionBarTitle();
	}
}
