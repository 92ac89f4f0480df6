/*
 * Draws each chapter row: it shows the chapter name and marks the row selected when its id matches
 * the chapter held in the shared BibleHandler.
 */
package com.lanmetra.thechurchapp.handlers.bible;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmetra.thechurchapp.handlers.common.HandlerListFragment;
import com.lanmetra.thechurchapp.s_HW88SF.R;

import java.util.List;

public class BibleChapterAdapter extends BibleListAdapter<BibleChapter> {
	public BibleChapterAdapter(HandlerListFragment fragment, List<BibleChapter> chapters, BibleHandler bibleHandler) {
		super(fragment, chapters, bibleHandler);
	}
	@Override
	protected void bindItemView(int position, View view, BibleChapter chapter) {
		TextView textView = (TextView) view.findViewById(R.id.bible_chapter_name);
		ImageView imageView = (ImageView) view.findViewById(R.id.bible_chapter_current);
		textView.setText(chapter.chapterName);
		// The match ignores case. If either id is null, the indicator image is left untouched.
		updateRowIndicator(imageView, chapter.chapterId, bibleHandler.chapter);
	}
}
