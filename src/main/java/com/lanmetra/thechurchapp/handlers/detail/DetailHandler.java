package com.lanmetra.thechurchapp.handlers.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.dataObjects.ItemGroupList;
import com.lanmetra.thechurchapp.handlers.common.FragmentCompatNavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.thechurchapp.handlers.sharing.ShareContent;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.StringUtils;

import java.util.List;

public class DetailHandler extends FragmentCompatNavigationHandler {
	@Expose
	public String title;
	@Expose
	public String subtitle;
	@Expose
	@SerializedName("body")
	public String description;
	@Expose
	public ImageSet images;
	@Expose
	@SerializedName("actionSheet")
	public SharingData sharingData = null;
	
	@Expose
	public ItemGroupList itemGroups;
	
	public ShareContent sharing;
	
	/**
	 * Fragment that displays this handler; subclasses create it in getFragment.
	 */
	protected HandlerFragment fragment = null;
	
	public DetailHandler() {
		// Starts non-null so hasActionSheetData works before parsing; a feed with an explicit null
		// actionSheet still leaves it null, which that check allows for.
		sharingData = new SharingData();
	}
	
	// Button querying and management
	// --------------------------------------------------------------------------
	
	/**
	 * Add a button to this DetailHandler
	 * @param tag An identifier for the section to put the button in
	 * @param priority The order of the button in its section
	 * @param button The button to add
	 */
	public void addButtonItem(int tag, int priority, NavigationItem button) {
		// Created lazily, so a handler that never receives a button keeps itemGroups null and
		// hasButtons stays false.
		if (itemGroups == null) {
			itemGroups = new ItemGroupList();
		}
		
		itemGroups.addItem(tag, priority, button);
	}
	
	//adds a button to the section with the specified tag
	public void addButtonItem(int tag, NavigationItem button) {
		if (itemGroups == null) {
			itemGroups = new ItemGroupList();
		}
		
		itemGroups.addItem(tag, button);
	}
	
	public List<NavigationItem> getButtons(int tag) {
		// Null, not an empty list, when no button has ever been added; callers must check for
		// null.
		List<NavigationItem> itemList = null;
		
		if (itemGroups != null) {
			itemList = itemGroups.getItems(tag);
		}
		
		return itemList;
	}

	public boolean hasButtons() {
		return itemGroups != null && itemGroups.hasItems();
	}
	
	public boolean hasButtons(int tag) {
		return itemGroups != null && itemGroups.hasItems(tag);
	}
	
	// DetailHandler Methods
	// --------------------------------------------------------------------------

	public String getHeaderTitle() {
		return header != null ? header.title : null;
	}
	
	/**
	 * Gets the title for this DetailHandler.  If the HandlerInfo refreshed and
	 * returned a title, then that one will be returned.  If not, then the
	 * navigation items title will be used.
	 */
	@Override
	public String getTitle() {
		//give priority to server title on HandlerInfo
		String title = super.getTitle();
		// Treats both null and empty as missing, so an empty server title also falls back to this
		// handler's own title.
		if (!StringUtils.isNotEmpty(title)) {
			//fall back to DetailHandler
			title = this.title;
		}

		return title;
	}

	/**
	 * Whether there is sharingData.
	 * Currently used to see if we should show the action sheet icon
	 */
	public boolean hasActionSheetData() {
		return sharingData != null && sharingData.hasContent();
	}
	
}
