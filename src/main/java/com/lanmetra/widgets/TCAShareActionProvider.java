/*
 * A ShareActionProvider for the share menu item that adds a "Copy Link" entry whenever the sharing
 * data has a non-blank URL. In that case the "See All" submenu also gets an "Open in browser"
 * entry. setup inflates the share menu when the item is missing and hands the item to
 * setupMenuItem. setupMenuItem configures the provider already attached to the item with the share
 * intent, sharing data, context and an optional prepare listener. onPrepareSubMenu lets the
 * superclass fill the target list first and then injects the extra entries, whose listeners read
 * the provider's context and sharingData at click time.
 */
package com.lanmetra.widgets;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.StringUtils;

public class TCAShareActionProvider extends ShareActionProvider {
	
	private static final int LAYOUT = R.menu.tca_share_action_provider;
	private static final int ID_MENU_ITEM_SHARE = R.id.menuitem_share;
	private static final int MENU_ITEM_INJECT_POSITION = 3;
	
	private static String ACTION_NAME_COPY_LINK = "Copy Link";
	private static String ACTION_NAME_OPEN_IN_BROWSER = "Open in browser";
	
	Context context = null;
	SharingData sharingData = null;
	private OnPreparedSubMenuListener onPreparedSubMenuListener = null;
	
	public static interface OnPreparedSubMenuListener {
		public void onPrepared();
	}

	/**
	 * Constructor
	 * @param context - the context
	 */
	public TCAShareActionProvider(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Description: internal way to handle adding options to menu
	 * @param menu
	 */
	private void injectActionsIntoMenu(Menu menu, int position) {
		// Items use Menu.NONE as their id and the given position as their order value, which
		// decides where they sort among the share targets.
		menu.add(Menu.NONE, Menu.NONE, position, ACTION_NAME_COPY_LINK).setIcon(R.drawable.icon_shareaction_copylink).setOnMenuItemClickListener(new OpenClipboardListener(this));
	}
	
	private void injectActionsIntoSeeAllMenu(Menu menu, int position) {
		injectActionsIntoMenu(menu, position);
		menu.add(Menu.NONE, Menu.NONE, menu.size()-1, ACTION_NAME_OPEN_IN_BROWSER).setIcon(R.drawable.icon_shareaction_openinbrowser).setOnMenuItemClickListener(new OpenBrowserListener(this));
	}
	
	public static void setup(Context context, Menu menu, SharingData sharingData, OnPreparedSubMenuListener onPreparedSubMenuListener) {
		// Does nothing unless there is a menu, sharing data with content, and an ActionBarActivity
		// context, whose menu inflater is needed.
		if(menu != null && sharingData != null && sharingData.hasContent() && context instanceof ActionBarActivity) {
			MenuItem menuItem = menu.findItem(ID_MENU_ITEM_SHARE);
			
			if(menuItem == null) {
				((ActionBarActivity)context).getMenuInflater().inflate(LAYOUT, menu);
				menuItem = menu.findItem(ID_MENU_ITEM_SHARE);
			}
			
			setupMenuItem(context, menuItem, sharingData, onPreparedSubMenuListener);
		}
	}
	
	public static void setupMenuItem(Context context, MenuItem menuItem, SharingData sharingData, OnPreparedSubMenuListener onPreparedSubMenuListener) {
		// The cast requires that the menu item's action provider is already a
		// TCAShareActionProvider.
		TCAShareActionProvider shareProvider = (TCAShareActionProvider)MenuItemCompat.getActionProvider(menuItem);
		
		shareProvider.setShareHistoryFileName(ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
		shareProvider.setShareIntent(sharingData.buildShareIntent());
		shareProvider.setSharingData(sharingData);
		shareProvider.setContext(context);
		shareProvider.setOnPreparedSubMenuListener(onPreparedSubMenuListener);
		
		MenuItemCompat.setActionView(menuItem, null);
		MenuItemCompat.setActionProvider(menuItem, shareProvider);
	}

	@Override
	public boolean hasSubMenu() {
		return true;
	}

	@Override
	public View onCreateActionView() {
		return null;
	}
    
	@Override
    public void onPrepareSubMenu(SubMenu subMenu) {
		if(onPreparedSubMenuListener != null)
			onPreparedSubMenuListener.onPrepared();
		
		super.onPrepareSubMenu(subMenu);
		
		SubMenu seeAllSubMenu = null;
		
		// Any item that has a submenu is retitled "See All", and its submenu is remembered so it
		// can receive the browser entry.
		for(int mcount = 0; mcount < subMenu.size(); mcount++) {
			MenuItem item = subMenu.getItem(mcount);
			if(item.hasSubMenu()) {
				item.setTitle("See All");
				seeAllSubMenu = item.getSubMenu();
			}
		}
				
		if(StringUtils.isNotBlank(sharingData.getUrl())) {
			// Inserts the extras just before the last item; for example, with 4 items position is
			// 3, it drops to 2 when a See All submenu exists, and that value is then used for both
			// menus.
			int position = subMenu.size() > 0 ? subMenu.size()-1 : 0;
			
			if(seeAllSubMenu != null) {
				position--;
				injectActionsIntoSeeAllMenu(seeAllSubMenu, position);
			}
			
			injectActionsIntoMenu(subMenu, position);
		}
    }
	
	public void setContext(Context context) {
		this.context = context;
	}

	public void setOnPreparedSubMenuListener(OnPreparedSubMenuListener onPreparedSubMenuListener) {
		this.onPreparedSubMenuListener = onPreparedSubMenuListener;
	}

	public void setSharingData(SharingData sharingData) {
		this.sharingData = sharingData;
	}
}
