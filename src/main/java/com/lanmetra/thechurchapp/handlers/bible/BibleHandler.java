package com.lanmetra.thechurchapp.handlers.bible;

import android.app.Activity;
import android.net.Uri;

import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.s_HW88SF.R;

/**
 * Handler for the Bible reader: holds the language, version, book and chapter to show, which the
 * feed sets first and the reading page, the book and chapter lists and the translation list change
 * later. Tapping the title opens the Books and Translations tabs.
 */
public class BibleHandler extends NavigationHandler {
	/**
	 * The prefixes of the URLs read by UpdateFromChapter and UpdateFromPlaylist.
	 */
	private static String newChapterPrefix = "fcbhbible:newchapter:";
	private static String playlistPrefix = "fcbhbible:playlist:";

	public String language;
	public String version;
	/**
	 * The book id used in content paths, e.g. "John".
	 */
	public String book;
	/**
	 * The book title the reading page reports, shown in titles.
	 */
	public String bookDisplayName;
	public String chapter;
	public String organization;
	public String organizationId;
	public String audioDisplayUrl;
	/**
	 * Extra query text for the playlist URL, without the leading "&".
	 */
	public String parameters;
	/**
	 * Set whenever the content fragment must load the chapter again; it clears the flag when it
	 * loads.
	 */
	public boolean shouldReloadBibleText = false;

	protected HandlerFragment fragment = null;

	public BibleHandler() {
		super();
		this.type = HandlerType.Bible;
	}

	/**
	 * Splits "prefix<book>:<chapter>" at the last colon. Returns null when the URL has another
	 * prefix or no colon after it.
	 */
	private static String[] readBookAndChapter(String url, String prefix) {
		if (url == null || !url.startsWith(prefix)) {
			return null;
		}
		String value = url.substring(prefix.length());
		// The split is at the last colon so a colon in the book part stays, e.g. "a:b:3" gives
		// "a:b" and "3".
		int separator = value.lastIndexOf(':');
		if (separator < 0) {
			return null;
		}
		// Both parts are URL-decoded, e.g. "Song%20of%20Songs" gives "Song of Songs". An empty
		// chapter after the colon is accepted.
		return new String[] { Uri.decode(value.substring(0, separator)), Uri.decode(value.substring(separator + 1)) };
	}

	/**
	 * Reads the book title and chapter from "fcbhbible:newchapter:<book title>:<chapter>".
	 */
	public void UpdateFromChapter(String url) {
		String[] bookAndChapter = readBookAndChapter(url, newChapterPrefix);
		if (bookAndChapter != null) {
			// Only the display name changes. book, the id used in content paths, keeps its value.
			bookDisplayName = bookAndChapter[0];
			chapter = bookAndChapter[1];
		}
	}

	/**
	 * Reads the book id and chapter from "fcbhbible:playlist:<book id>:<chapter>".
	 */
	public void UpdateFromPlaylist(String url) {
		String[] bookAndChapter = readBookAndChapter(url, playlistPrefix);
		if (bookAndChapter != null) {
			// Sets the id only, so titles keep the last reported name until the page reports a new
			// one.
			book = bookAndChapter[0];
			chapter = bookAndChapter[1];
		}
	}

	/**
	 * The title shown for the chapter, e.g. "John 3". The book id stands in for the title until
	 * the page has reported one.
	 */
	public String getDisplayName() {
		String bookName = (bookDisplayName != null) ? bookDisplayName : book;
		return bookName + " " + chapter;
	}

	@Override
	public HandlerFragment getFragment() {
		// Created once and reused, so this handler always returns the same fragment.
		if (fragment == null) {
			fragment = new BibleContentFragment(this);
		}
		return fragment;
	}

	@Override
	public FeedParser getParser() {
		// A new parser on each call.
		return new BibleXmlParser();
	}

	@Override
	public boolean supportsActionItem(int viewId) {
		return viewId == R.id.actionbar_title;
	}

	/**
	 * A tap on the title opens the Books and Translations tabs in a new activity.
	 */
	@Override
	public void onActionItemClicked(int viewId) {
		Activity activity = TheChurchApp.getCurrentActivity();
		// With no activity in front, the tap is ignored.
		if (viewId == R.id.actionbar_title && activity != null) {
			FragmentHostActivity.showFragmentInNewActivity(new BibleTabsFragment(this), activity);
		}
	}

	@Override
	public String toString() {
		// For logs, e.g. "eng/v1/John/3 (John 3)".
		return String.format("%s/%s/%s/%s (%s)", language, version, book, chapter, getDisplayName());
	}
}
