package com.lanmetra.widgets.appMenu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.thechurchapp.handlers.table.TableRow;

import java.util.ArrayList;

/**
 * AppMenuHandler represents the handler that loads the app menu data
 */
public class AppMenuHandler extends ActionHandler {

    private static final String KEY_APP_MENU = "app_menu";

	/**
	 * The menu items
	 */
    @Expose
	@SerializedName("items")
	public ArrayList<TableRow> rows;

	public AppMenuHandler() {
		// The cache key is set before any load, so loadData in AppMenuController.create reads and
		// stores under "app_menu".
		this.feedCacheKey = KEY_APP_MENU;
	}
}
