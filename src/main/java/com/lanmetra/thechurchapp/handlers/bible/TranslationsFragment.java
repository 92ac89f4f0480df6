package com.lanmetra.thechurchapp.handlers.bible;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;

import com.lanmetra.thechurchapp.handlers.common.HandlerListFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.s_HW88SF.R;

import java.util.List;

/**
 * Lists the translations (volumes) of the handler's current language; picking one switches the
 * reader to that version and closes this screen.
 */
public class TranslationsFragment extends BibleListFragment<BibleVolume> {

	private static String translationListUrlFormat = "http://content.example/bible/translations/%s.json";

	public TranslationsFragment() {}

	@SuppressLint("ValidFragment")
	public TranslationsFragment(NavigationHandler handler) {
		super(handler);
	}

	@Override
	protected BibleListAdapter<BibleVolume> createAdapter(HandlerListFragment fragment, List<BibleVolume> items, BibleHandler bibleHandler) {
		return new BibleTranslationAdapter(fragment, items, bibleHandler);
	}

	@Override
	protected String getDataUrl() {
		// Only the language fills the address: "en" gives .../translations/en.json. All versions
		// of a language come from one list.
		return String.format(translationListUrlFormat, bibleHandler.language);
	}

	@Override
	protected ItemParser<BibleVolume> createParser() {
		return new BibleTranslationParser();
	}

	@Override
	public int getRowLayoutResourceId() {
		return R.layout.bible_chapter_row;
	}

	@Override
	public void onItemClick(AdapterView<?> av, View view, int index, long itemId) {
		BibleVolume volume = items.get(index);
		bibleHandler.version = volume.versionCode;
		// The language is taken from the volume as well, so a volume of another language switches
		// both at once.
		bibleHandler.language = volume.languageCode;
		// The reading screen loads the new version the next time its content is initialized.
		bibleHandler.shouldReloadBibleText = true;
		// Closes this screen only after the handler holds the new version, so the screen returned
		// to sees it.
		getActivity().finish();
	}
}
