/*
 * Fills a row of the Bible book list: the book's name goes into the row's name text, and
 * updateRowIndicator gets the row's indicator image, the book id and the handler's current book to
 * set the current-book mark.
 */
package com.lanmetra.thechurchapp.handlers.bible;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmetra.thechurchapp.handlers.common.HandlerListFragment;
import com.lanmetra.thechurchapp.s_HW88SF.R;

import java.util.List;

/**
 * Row adapter for the book list; marks the row whose book id matches the handler's current book.
 */
public class BibleBookAdapter extends BibleListAdapter<BibleBook> {
	public BibleBookAdapter(HandlerListFragment fragment, List<BibleBook> books, BibleHandler bibleHandler) {
		super(fragment, books, bibleHandler);
	}
	@Override
	protected void bindItemView(int position, View view, BibleBook book) {
		TextView textView = (TextView) view.findViewById(R.id.bible_chapter_name);
		ImageView imageView = (ImageView) view.findViewById(R.id.bible_chapter_current);
		textView.setText(book.bookName);
		// Compared against book, the id set from the feed or by UpdateFromPlaylist, not
		// bookDisplayName, since the title the reading page reports can differ from the id.
		updateRowIndicator(imageView, book.bookId, bibleHandler.book);
	}
}
