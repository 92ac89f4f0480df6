/*
 * Binds each translation row to one BibleVolume. The name view shows the volume's version name.
 * The row's current-item image is updated by comparing the volume's version code with the version
 * held by the shared BibleHandler, so the version the handler has selected is marked as current.
 */
package com.lanmetra.thechurchapp.handlers.bible;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmetra.thechurchapp.handlers.common.HandlerListFragment;
import com.lanmetra.thechurchapp.s_HW88SF.R;

import java.util.List;

/**
 * Row adapter for the translation list; marks the row whose version code matches the handler's
 * current version.
 */
public class BibleTranslationAdapter extends BibleListAdapter<BibleVolume> {
	public BibleTranslationAdapter(HandlerListFragment fragment, List<BibleVolume> volumes, BibleHandler bibleHandler) {
		super(fragment, volumes, bibleHandler);
	}
	@Override
	protected void bindItemView(int position, View view, BibleVolume volume) {
		TextView textView = (TextView) view.findViewById(R.id.bible_chapter_name);
		ImageView imageView = (ImageView) view.findViewById(R.id.bible_chapter_current);
		textView.setText(volume.versionName);
		updateRowIndicator(imageView, volume.versionCode, bibleHandler.version);
	}
}
