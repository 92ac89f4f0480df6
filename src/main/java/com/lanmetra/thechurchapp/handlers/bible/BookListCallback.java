/*
 * Forwards an HTTP result to a BibleListFragment: a failure shows its error state, and successful
 * bytes go to onDataLoaded as text.
 */
package com.lanmetra.thechurchapp.handlers.bible;

import com.lanmetra.util.http.HttpCallback;

class BookListCallback extends HttpCallback {
	
	final BibleListFragment owner;
	final BibleListFragment fragment;
	
	BookListCallback(BibleListFragment owner, final BibleListFragment fragment) {
		this.owner = owner;
		this.fragment = fragment;
	}

	@Override
	public void onError(final Exception ex) {
		this.fragment.onLoadFailed();
	}

	@Override
	public void onSuccess(byte[] data) {
		// The bytes are decoded with the platform default charset.
		this.fragment.onDataLoaded(new String(data));
	}

}
