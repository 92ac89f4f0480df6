/*
 * Lists the chapters of the book held in the shared BibleHandler. The base class downloads JSON
 * from a URL built from the handler's language, version and book, parses it with
 * BibleChapterParser and shows the rows through BibleChapterAdapter. Tapping a row writes that
 * chapter id back into the handler, flags the Bible text for reload and finishes the activity.
 */
package com.lanmetra.thechurchapp.handlers.bible;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanmetra.thechurchapp.handlers.common.HandlerListFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.s_HW88SF.R;

import java.util.List;

public class BibleChapterFragment extends BibleListFragment<BibleChapter> {
	
	/**
	 * The placeholders are filled in order with language, version and book.
	 */
	private static String chapterListUrlFormat = "http://content.example/bible/chapters/%s/%s/%s.json";

	public BibleChapterFragment() {}
	
	@SuppressLint("ValidFragment")
	public BibleChapterFragment(NavigationHandler handler) {
		super(handler);
	}
	
	@Override
	protected BibleListAdapter<BibleChapter> createAdapter(HandlerListFragment fragment, List<BibleChapter> items, BibleHandler bibleHandler) {
		return new BibleChapterAdapter(fragment, items, bibleHandler);
	}

	@Override
	protected String getDataUrl() {
		// Example: language eng, version kjv and book Mark give the path segments
		// chapters/eng/kjv/Mark.json.
		String dataUrl = String.format(chapterListUrlFormat, bibleHandler.language, bibleHandler.version, bibleHandler.book);
		return dataUrl;
	}

	@Override
	protected ItemParser<BibleChapter> createParser() {
		return new BibleChapterParser();
	}

	@Override
	public int getRowLayoutResourceId() {
		return R.layout.bible_chapter_row;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// The title is set after the base view exists, so setTitle has a view to work with.
		setTitle(bibleHandler.bookDisplayName);
		return v;
	}
	
	@Override
	public void onItemClick(AdapterView<?> av, View view, int index, long itemId) {
		BibleChapter chapter = items.get(index);
		bibleHandler.chapter = chapter.chapterId;
		// BibleContentFragment.initializeContent checks this flag, clears it and loads the newly
		// chosen chapter.
		bibleHandler.shouldReloadBibleText = true;
		getActivity().finish();
	}
}
