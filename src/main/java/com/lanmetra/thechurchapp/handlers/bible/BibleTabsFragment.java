/*
 * A two-tab screen for choosing a book or a translation. initializeContent rebuilds both tabs from
 * string resources and sets the title from the handler's book name. onTabChanged compares the tab
 * id with those same localized labels, then creates and caches a BooksFragment or
 * TranslationsFragment on first use.
 */
package com.lanmetra.thechurchapp.handlers.bible;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.support.v4.app.Fragment;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.subtabs.SubtabsFragment;
import com.lanmetra.thechurchapp.s_HW88SF.R;

public class BibleTabsFragment extends SubtabsFragment {
	private int tabCount = 0;
	private Fragment booksFragment = null;
	private Fragment translationsFragment = null;
	
	public BibleTabsFragment() {}
	
	@SuppressLint("ValidFragment")
	public BibleTabsFragment(NavigationHandler handler) {
		super(handler);
	}
	
	private boolean isTabLabel(String tabLabel, int stringResourceId) {
		Resources resources = getActivity().getResources();
		String testTabLabel = resources.getString(stringResourceId);
		return tabLabel != null && tabLabel.equals(testTabLabel);		
	}
	
	@Override
	public void initializeContent() {
		tabHost.clearAllTabs();
		// The visible fragments are chosen later, in onTabChanged, not through the class passed
		// here.
		addTabFromResource(R.string.fcbh_books, true, Fragment.class, null);
		addTabFromResource(R.string.fcbh_translations, false, Fragment.class, null);
		// Recorded so shouldReinitializeContentOnStart can detect a change in the tab count since
		// setup.
		tabCount = tabHost.getTabWidget().getTabCount();
		
		setTitle(((BibleHandler)handler).bookDisplayName);
		
		showContent();
	}	
	
	@Override
	public void onTabChanged(String tabId) {
		// A tab id matches only when it equals the label string exactly.
		if (isTabLabel(tabId, R.string.fcbh_books)) {
			if (booksFragment == null) {
				// Created once and reused, so switching back to a tab shows the same instance.
				booksFragment = new BooksFragment(handler);
			}
			showFragment(booksFragment, tabId);
		}
		else if (isTabLabel(tabId, R.string.fcbh_translations)) {
			if (translationsFragment == null) {
				translationsFragment = new TranslationsFragment(handler);
			}
			showFragment(translationsFragment, tabId);
		}
	}
	
	@Override
	protected boolean shouldReinitializeContentOnStart() {
		// Rebuild when the tab count differs from the recorded one, or while the base class is
		// still initializing.
		return tabHost.getTabWidget().getTabCount() != tabCount || this.initializing;
	}	
}
