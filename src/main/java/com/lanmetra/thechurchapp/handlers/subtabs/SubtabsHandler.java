/*
 * Holds the list of sub tab items, filled either by Gson from the "items" field or by
 * SubtabsParser, and supplies the SubtabsFragment that displays them.
 */
package com.lanmetra.thechurchapp.handlers.subtabs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;

import java.util.ArrayList;
import java.util.List;

public class SubtabsHandler extends NavigationHandler {
	private final static String TAG = "SubtabsHandler";

	public SubtabsHandler() {
		super();
		this.type = HandlerType.SubTabs;
		this.tabs = new ArrayList<NavigationItem>();
	}

	@Expose
	@SerializedName("items")
	public List<NavigationItem> tabs;

	/**
	 * Created on the first getFragment call and reused afterwards, so the same fragment keeps its
	 * tab state.
	 */
	protected HandlerFragment fragment = null;

	@Override
	public HandlerFragment getFragment() {
		if (fragment == null) {
			fragment = new SubtabsFragment(this);
		}
		return fragment;
	}

	@Override
	public FeedParser getParser() {
		// A fresh parser per call, since its fields hold per-tab state while parsing.
		return new SubtabsParser();
	}

}
