package com.lanmetra.thechurchapp.dataObjects;

import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * ItemGroupList
 * 
 * This is a list of ItemGroup elements.
 * 
 */
public class ItemGroupList extends ArrayList<ItemGroupList.ItemGroup> {

	/**
	 * Group 0 holds items before the buttons, group 1 items after; MAX is one past the last valid
	 * index.
	 */
	public static final int GROUP_INDEX_PREBUTTONS = 0;
	public static final int GROUP_INDEX_POSTBUTTONS = 1;
	public static final int GROUP_INDEX_MAX = 2;

	/**
	 * ItemGroup
	 * 
	 * A group composed of one or more navigation items (aka buttons). 
	 * 
	 */
	class ItemGroup extends ItemList<NavigationItem> {

		/**
		 * The position property is used to look up this ItemGroup. If no explicit position is defined then the group's index within the list is used instead.
		 */
		@Expose
		public int position = -1;
	}

	/**
	 * Add a new NavigationItem (aka button) to the specified ItemGroup
	 */
	public void addItem(int groupIndex, int itemIndex, NavigationItem navItemToAdd) {
		
		// Sanity check the specifed group index and bail out if our value was found to be invalid
		if(groupIndex < GROUP_INDEX_PREBUTTONS || groupIndex >= GROUP_INDEX_MAX){
			// Out-of-range indexes are ignored silently.
			return;
		}
		
		// Ensure that we have a prebuttons and postbuttons group within this list
		while (size() < GROUP_INDEX_MAX) {
			ItemGroup newGroup = new ItemGroup();
			newGroup.init();
			add(newGroup);
		}

		// Get the items array of the specified group.		
		List<NavigationItem> itemList = get(groupIndex).items;

		// If the caller specified the index where they would like the new navItem to be inserted then use their value. Otherwise, add the item 
		// to the end of the items array.
		int indexAt = itemIndex < 0 ? itemList.size() : itemIndex;
		// A non-negative itemIndex past the end throws IndexOutOfBoundsException.
		itemList.add(indexAt, navItemToAdd);
	}

	/**
	 * Add a new NavigationItem (aka button) to the end of the specified ItemGroup
	 */
	public void addItem(int groupIndex, NavigationItem itemList) {
		addItem(groupIndex, -1, itemList);
	}

	public List<NavigationItem> getItems(int groupIndex) {
		List<NavigationItem> result = null;

		for (int i = 0; i < size(); i++) {
			ItemGroup group = get(i);

			// An explicit position wins; a group with no position (negative) matches by its list
			// index.
			if (group.position == groupIndex || group.position < 0 && i == groupIndex) {
				result = group.items;
				break;
			}
		}

		return result;
	}

	public boolean hasItems() {
		boolean result = false;

		for (int i = 0; i < size(); i++) {
			ItemGroup group = get(i);
			if (group.items != null && !group.items.isEmpty()) {
				result = true;
				break;
			}
		}

		return result;
	}

	public boolean hasItems(int groupIndex) {
		// Looks up by list index and ignores each group's position, unlike getItems.
		return groupIndex >= GROUP_INDEX_PREBUTTONS && groupIndex < GROUP_INDEX_MAX && size() > groupIndex && get(groupIndex).items != null && !get(groupIndex).items.isEmpty();
	}
}
