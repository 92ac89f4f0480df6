/*
 * When the tabs element ends, stores in the structure the same list that NavItemEndListener has
 * been filling, not a copy.
 */
package com.lanmetra.thechurchapp;

import android.sax.EndElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationItem;

import java.util.List;

class NavigationListEndListener implements EndElementListener {

	final ApplicationStructureParser parser;
	final ApplicationStructure appStructure;
	final List<NavigationItem> pagerItems;

	NavigationListEndListener(ApplicationStructureParser _parser,
			ApplicationStructure _appStructure, List<NavigationItem> _pagerItems) {
		this.parser = _parser;
		this.appStructure = _appStructure;
		this.pagerItems = _pagerItems;
	}
	@Override
	public void end() {
		// Every tab's end event has fired by now, so the list is complete.
		this.appStructure.navigationItems = this.pagerItems;
	}

}
