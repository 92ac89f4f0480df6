/*
 * Base for Bible list screens that download a JSON list, parse it and show it. On the first view
 * creation it requests the subclass's data URL through HttpRequest. BookListCallback hands the
 * result to onDataLoaded or onLoadFailed, which parse it with the subclass's parser and install
 * the subclass's adapter, or show the error state. Parsed items are kept, so a recreated view
 * reuses them and restores the scroll position instead of downloading again.
 */
package com.lanmetra.thechurchapp.handlers.bible;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetra.thechurchapp.handlers.common.HandlerListFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.http.HttpRequest;

import java.util.List;

public abstract class BibleListFragment<TItem> extends HandlerListFragment {
	/**
	 * Set from each parse result. Any non-null value, even an empty list, makes onCreateView show
	 * it rather than download again.
	 */
	protected List<TItem> items = null;
	static protected String TAG = "BibleListFragment";
	protected BibleHandler bibleHandler;
	
	public BibleListFragment() {}
	
	public BibleListFragment(NavigationHandler handler) {
		super(handler);
		// The handler must be a BibleHandler, otherwise this cast throws ClassCastException.
		bibleHandler = (BibleHandler) handler;
	}

	protected abstract BibleListAdapter<TItem> createAdapter(HandlerListFragment fragment, List<TItem> items, BibleHandler bibleHandler); 
	
	protected abstract String getDataUrl();
	
	protected abstract ItemParser<TItem> createParser();
	
	@Override
	public int getLayoutResourceId() {
		return R.layout.bible_menu_item;
	}	
	
	private void loadBookList(String url) {
		Log.i(TAG, "Loading book list: " + url);

		HttpRequest request = new HttpRequest(new BookListCallback(this, this));
		request.execute(url);
	}	
	
	final void onDataLoaded(String data) {
		// Null or empty text, and a null or empty parse result, all end in the error state.
		if (data != null && data.length() > 0) {
			ItemParser<TItem> parser = createParser();
			items = parser.parse(data);
			
			if (items != null && items.size()>0) {
				Log.i(TAG, Integer.toString(items.size()) + " items loaded");
				showItems();
				return;
			}
		}
		showError();
	}
	
	private void showItems() {
		this.setListAdapter(createAdapter(this, items, bibleHandler));
		showContent();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		if (items == null) {
			// The loading state stays until the callback reports success or failure.
			showLoading();
			String dataUrl = getDataUrl();
			loadBookList(dataUrl);
		}
		else {
			showItems();
			loadScrollPosition();
		}
		return v;
	}
	
	final void onLoadFailed() {
		showError();
	}	
}
