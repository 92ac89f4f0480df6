/*
 * Lists the books of the handler's language and version. getDataUrl builds the feed address, and
 * createParser and createAdapter supply the parser and row adapter that the base list fragment
 * uses. A click copies the chosen book into the shared BibleHandler, then shows a chapter fragment
 * built on that same handler.
 */
package com.lanmetra.thechurchapp.handlers.bible;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;

import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.handlers.common.HandlerListFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.s_HW88SF.R;

import java.util.List;

/**
 * Lists the books of the handler's current version; picking one opens its chapter list on top,
 * in the same activity, so finishing the chapter list returns to the reading screen.
 */
public class BooksFragment extends BibleListFragment<BibleBook> {

	/**
	 * The first %s takes the handler's language and the second its version, so there is one book
	 * feed for each language and version pair.
	 */
	private static String bookListUrlFormat = "http://content.example/bible/books/%s/%s.json";

	/**
	 * Android rebuilds fragments through this public no-argument constructor.
	 */
	public BooksFragment() {}

	@SuppressLint("ValidFragment")
	public BooksFragment(NavigationHandler handler) {
		super(handler);
	}

	@Override
	protected BibleListAdapter<BibleBook> createAdapter(HandlerListFragment fragment, List<BibleBook> items, BibleHandler bibleHandler) {
		return new BibleBookAdapter(fragment, items, bibleHandler);
	}

	@Override
	protected String getDataUrl() {
		return String.format(bookListUrlFormat, bibleHandler.language, bibleHandler.version);
	}

	@Override
	protected ItemParser<BibleBook> createParser() {
		return new BibleBookParser();
	}

	@Override
	public int getRowLayoutResourceId() {
		return R.layout.bible_chapter_row;
	}

	@Override
	public void onItemClick(AdapterView<?> av, View view, int index, long itemId) {
		BibleBook book = items.get(index);
		// The chapter fragment is given this same handler object, so it sees the new book id and
		// display name. The cast below requires the host activity to be a FragmentHostActivity.
		bibleHandler.book = book.bookId;
		bibleHandler.bookDisplayName = book.bookName;
		((FragmentHostActivity) getActivity()).showFragmentInCurrentActivity(new BibleChapterFragment(bibleHandler));
	}
}
