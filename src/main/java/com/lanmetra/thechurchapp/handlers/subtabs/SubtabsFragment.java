/*
 * Shows a row of at most four sub tabs built from the owning SubtabsHandler's item list, and puts
 * each tab's content into the realtabcontent container through a cached child fragment manager.
 * onCreateView sets up the FragmentTabHost with a single blank tab, and initializeContent later
 * swaps in the real tabs. Every tab is registered with a plain Fragment class. The visible content
 * is chosen in onTabChanged, which asks the tab's handler for its fragment and passes it to
 * showFragment. The initializing flag keeps tab changes raised during setup from overwriting the
 * remembered selectedTab.
 */
package com.lanmetra.thechurchapp.handlers.subtabs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lanmetra.thechurchapp.ErrorFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.thechurchapp.s_HW88SF.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SubtabsFragment extends HandlerFragment implements TabHost.OnTabChangeListener {
	protected FragmentTabHost tabHost;
	/**
	 * Index of the last tab the user chose, reapplied by initializeContent after the tabs are
	 * rebuilt.
	 */
	protected int selectedTab = 0;
	/**
	 * True while onCreateView or initializeContent runs, so tab changes raised there are not taken
	 * as a user selection.
	 */
	protected boolean initializing = false;

	/**
	 * Tags of the fragments added to the content container by showFragment, walked on each switch
	 * to attach, replace or detach them.
	 */
	private ArrayList<String> attachedTags;
	private ErrorFragment blankFragment;

	/**
	 * Cached on first use so the same manager is given to the tab host, used by showFragment and
	 * put back by onAttach.
	 */
	private FragmentManager childManager;
	private FragmentManager getChildManager() {
		if (childManager == null) {
			childManager = getChildFragmentManager();
		}
		return childManager;
	}

	public SubtabsFragment() {
		super();
	}

	@SuppressLint("ValidFragment")
	public SubtabsFragment(NavigationHandler handler) {
		super(handler);
		attachedTags = new ArrayList<String>();
	}

	protected void addBlankTab() {
		//placeholder tab until the real tabs are initialized
		tabHost.clearAllTabs();
		addTab("blank", "", true);
	}

	/**
	 * Looks up the title string and uses it as both the tab tag and its label.
	 */
	protected void addTabFromResource(int stringResourceId, boolean hideDivider, Class<?> fragment, Bundle data) {
		String title = this.getActivity().getResources().getString(stringResourceId);
		addIndicatorTab(title, title, hideDivider, fragment, data);
	}

	protected void showFragment(Fragment fragment, String tag) {


		// A null fragment is replaced by one lazily created ErrorFragment, reused for every tab
		// that has no content.
		if (fragment == null) {
			if (blankFragment == null)
				blankFragment = new ErrorFragment();

			fragment = blankFragment;
		}

		boolean hasAttacheditem = false;
		FragmentManager childManager = getChildManager();
		FragmentTransaction ft = childManager.beginTransaction();

		// For each fragment added earlier, the requested one is reattached, another one held under
		// the requested tag is replaced by it, and the rest are detached, so one content fragment
		// stays visible. For example, with "0CONTENT" and "1CONTENT" added, showing tab 1's
		// fragment again attaches it and detaches the other.
		for (String attachedTag : attachedTags) {
			Fragment attachedFragment = childManager.findFragmentByTag(attachedTag);
			if (attachedFragment != null) {
				if (attachedFragment.equals(fragment)) {
					ft.attach(attachedFragment);
					hasAttacheditem = true;
				} else if (attachedTag.equals(tag)) {
					ft.replace(R.id.realtabcontent, fragment, tag);
					hasAttacheditem = true;
				} else {
					ft.detach(attachedFragment);
				}
			}
		}

		// Nothing matched, so the fragment is new to the container and its tag is recorded for
		// later switches.
		if (fragment != null && !hasAttacheditem) {
			ft.add(R.id.realtabcontent, fragment, tag);
			attachedTags.add(tag);
		}

		ft.commit();
	}

    /**
     * Uses a plain Fragment class because the visible content comes from showFragment, not from
     * the tab host.
     */
    protected void addTab(String tag, String title, boolean hideDivider) {
        addIndicatorTab(tag, title, hideDivider, Fragment.class, null);
    }


	protected void addIndicatorTab(String tag, String title, boolean hideDivider, Class<?> fragment, Bundle data) {
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);

		//custom indicator view so the thin divider can be hidden per tab
		View tabIndicator = getActivity().getLayoutInflater().inflate(R.layout.subtab_indicator, null);
		TextView mTextView = (TextView) tabIndicator.findViewById(android.R.id.title);
		mTextView.setText(title);
		tabSpec.setIndicator(tabIndicator);
		if(hideDivider) {
			(tabIndicator.findViewById(R.id.subtab_divider)).setVisibility(View.GONE);
		}

		tabHost.addTab(tabSpec, fragment, data);
	}

	@Override
	public int getBackgroundResourceId() {
		return R.color.subtab_background_unselected;
	}
	@Override
	public int getLayoutResourceId() {
		return R.layout.fragment_subtabs;
	}

	@Override
	public void initializeContent() {
		initializing = true;
		List<NavigationItem> tabs = ((SubtabsHandler)handler).tabs;

		boolean first = true;
		// With an empty item list the blank tab from onCreateView stays in place.
		if (tabs.size() > 0)
		{
			tabHost.clearAllTabs();

			// Tags are the item indexes as strings, so items a, b, c become tabs "0", "1", "2";
			// only the first tab hides its divider.
			int i = 0;
			for (NavigationItem tab : tabs) {
				//at most 4 sub tabs
				if (i >= 4) {
					break;
				}

				Log.d("SubtabsFragment", "Adding tab: " + tab.getName() + " at index " + i);
				addTab(Integer.toString(i), tab.getName(), first);
				first = false;
				i++;
			}

			// Restores the earlier selection; while initializing is set, any resulting
			// onTabChanged leaves selectedTab unchanged.
			tabHost.setCurrentTab(selectedTab);
		}

		showContent();
		initializing = false;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// On reattach, puts the cached child manager back into the framework's private field by
		// reflection, so fragments added earlier are found by the same manager. A missing field or
		// denied access becomes a RuntimeException.
		if (childManager != null) {
			try {
				Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
				childFragmentManager.setAccessible(true);
		        childFragmentManager.set(this, childManager);  
			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initializing = true;
		View view = super.onCreateView(inflater, container, savedInstanceState);

		int backgroundResourceId = getBackgroundResourceId();
		this.setBackgroundResource(backgroundResourceId);

		tabHost = (FragmentTabHost)view.findViewById(android.R.id.tabhost);
		// Tab content lives in realtabcontent and is managed by the same child manager that
		// showFragment uses.
		tabHost.setup(getActivity(), getChildManager(), R.id.realtabcontent);

		// Gives the host a tab before initializeContent adds the real ones; the listener is set
		// afterwards, so this tab raises no onTabChanged.
		addBlankTab();

		tabHost.setOnTabChangedListener(this);

		// setShowDividers exists only from API 11, so the widget's dividers are turned off only
		// there; per-tab dividers come from the indicator layout.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
		    final TabWidget tabWidget = (TabWidget) tabHost.findViewById(android.R.id.tabs);
		    tabWidget.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
		}


		return view;
	}

	@Override
	public void onDestroyView() {
		// Dropped together with the view; onCreateView sets it again.
		this.tabHost = null;
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		// The recorded tags, the cached manager and the framework's child manager field are
		// cleared only when the activity is finishing, so a later attach starts with a fresh
		// manager.
		if (getActivity().isFinishing()) {
			if (attachedTags != null) {
				attachedTags.clear();
			}
			childManager = null;
			try {
				Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
				childFragmentManager.setAccessible(true);
		        childFragmentManager.set(this, null);  
			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		super.onDetach();
	}

	@Override
	public void onTabChanged(String tabTag) {
		List<NavigationItem> tabs = ((SubtabsHandler)handler).tabs;

		// The index is checked against the item list because the host may hold only the blank tab.
		// Such a tab, or an item without a handler, shows the ErrorFragment under the tab's own
		// tag.
		int tab = tabHost.getCurrentTab();
		if (tab >= 0 && tab < tabs.size()) {
			if (!initializing) {
				selectedTab = tab;
			}

			NavigationHandler tabHandler =  tabs.get(tab).getNavigationHandler();
			if (tabHandler != null) {
				// Content is tagged apart from its tab, e.g. tab "2" shows its fragment as
				// "2CONTENT".
				String contentTag = tabTag + "CONTENT";
				HandlerFragment fragment = tabHandler.getFragment();

				showFragment(fragment, contentTag);
				// The handler's data is loaded each time its tab is shown.
				tabHandler.loadData();
				return;
			}
		}

		showFragment(null, tabTag);
	}

	//returns true if the tab count differs from the subtab count or initialization is in progress
	@Override
	protected boolean shouldReinitializeContentOnStart() {
		// E.g. a widget still holding only the blank tab while the handler has three items returns
		// true.
		return (tabHost != null && handler != null && tabHost.getTabWidget().getTabCount() != ((SubtabsHandler)handler).tabs.size()) || initializing;
	}
}
