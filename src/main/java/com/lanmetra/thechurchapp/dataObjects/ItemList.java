package com.lanmetra.thechurchapp.dataObjects;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * ItemList
 * 
 * This is a basic list (array) of items, used as a base for data elements (like ItemGroup elements) that should have a built-in list (items array).
 * 
 */
public class ItemList <T> {

	//////////////////////////////////////////////////////////////////////
	//
	// Member Variables
	//
	//////////////////////////////////////////////////////////////////////
	
	@Expose
	public List<T> items = null;
	
	//////////////////////////////////////////////////////////////////////
	//
	// Instance Methods
	//
	//////////////////////////////////////////////////////////////////////
	
	public T getItem(int itemIndex){
		T result = null;
		// Returns null for an index past the end or a null list; a negative index throws.
		if(items != null && items.size() > itemIndex){
			result = items.get(itemIndex);
		}
		return result;
	}
	
	/**
	 * Creates the list lazily; an existing list is kept as it is.
	 */
	public void init(){
			if (items == null){
				items = new ArrayList<T>();
			}
	}
}
