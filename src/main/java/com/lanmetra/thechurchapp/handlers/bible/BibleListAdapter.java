/*
 * Base adapter for the Bible picker lists. It inflates rows with the hosting fragment's row layout
 * and keeps the shared BibleHandler so subclasses can mark the row that matches the current
 * selection.
 */
package com.lanmetra.thechurchapp.handlers.bible;

import android.util.Log;
import android.widget.ImageView;

import com.lanmetra.thechurchapp.handlers.common.HandlerListFragment;
import com.lanmetra.thechurchapp.handlers.common.SectionedArrayAdapter;
import com.lanmetra.thechurchapp.s_HW88SF.R;

import java.util.List;

public abstract class BibleListAdapter<T> extends SectionedArrayAdapter<T> {
	protected BibleHandler bibleHandler;
	public BibleListAdapter(HandlerListFragment fragment, List<T> items, BibleHandler bibleHandler) {
		// The fragment must already be attached, because its activity becomes the adapter's
		// context.
		super(fragment.getActivity(), fragment.getRowLayoutResourceId(), items);
		this.bibleHandler = bibleHandler;
	}
	protected void updateRowIndicator(ImageView imageView, String value, String selectedValue) {
		if (imageView != null) {
			if (value != null && selectedValue != null) {
				// The comparison ignores case, so "mark" and "Mark" mark the same row. If either
				// value is null, the image keeps whatever it showed before.
				Boolean isCreateCurrent = value.toLowerCase().equals(selectedValue.toLowerCase());
				Log.d("BibleListAdapter", "setRowIndicator: Current: " + value + " Selected: " + selectedValue + " is same: " + isCreateCurrent.toString());
				imageView.setImageResource(isCreateCurrent ? R.drawable.bible_menu_item_selected : R.drawable.bible_menu_item);
			}
		}
	}
}
