/*
 * Grid adapter for table rows. Each cell has a 16:9 image area sized from the item width, with a
 * fixed-height text block below. For each position the base GridAdapter calls
 * setupGridItemContent. That method hands the row to bindRowContent, which switches between the
 * normal labels and the indicator labels according to the active flag.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.lanmetra.thechurchapp.handlers.grid.GridAdapter;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.ViewUtil;

import java.util.List;

public class TableGridAdapter extends GridAdapter
{
	public TableGridAdapter(Context context, AbsListView gridView, View.OnClickListener onClickListener, int resourceId, List itemList)
	{
		super(context, gridView, onClickListener, resourceId, itemList);
	}

	@Override
	protected int getItemLayoutId()
	{
		return R.layout.table_grid_item;
	}
	
	@Override
	protected int getItemWidthMax()
	{
		return getDimension(R.dimen.table_grid_item_width_max);
	}
	
	@Override
	protected int getIndicatorHeight()
	{
		// Width 320 gives an image area 180 high.
		double ratio = 9.0 / 16.0;
		int itemWidthMax = getItemWidth();
		return (int) (itemWidthMax * ratio);
	}
	
	@Override
	protected int getItemHeight()
	{
		// Adds the fixed text block to the image height; 180 plus a 60-pixel block gives 240.
		int indicatorHeight = getIndicatorHeight();
		int itemHeightNoIndicator = getDimension(R.dimen.table_grid_item_fixed_height);
		return indicatorHeight + itemHeightNoIndicator;
	}
	
	/**
	 * Configures view for given position and status
	 * 
	 * @param position
	 * @param view
	 * @param item
	 * @param active
	 */
	@Override
	protected void setupGridItemContent(int position, View view, Object item, boolean active)
	{
		// The cast assumes every item in the list is a TableRow.
		bindRowContent(position, view, (TableRow)item, active);
	}
	
	/**
	 * Sets the content for the table row.
	 * 
	 * @param position
	 * @param view
	 * @param row
	 * @param active
	 */
	protected void bindRowContent(int position, View view, TableRow row, boolean active)
	{
		// A null row leaves the recycled view as it was.
		if (row != null)
		{
			View titleLayout = view.findViewById(R.id.row_name);
			// When active, the name and alternative layouts hide and the indicator labels carry
			// the text. When inactive, the layouts show and the indicator labels get null text.
			ViewUtil.setVisible(titleLayout, !active);
			
			View alternativeLayout = view.findViewById(R.id.row_alt);
			//	no alternative in active mode
			ViewUtil.setVisible(alternativeLayout, !active);
			
			if (active)
			{
				ViewUtil.setTextAndVisibility(view, R.id.grid_indicator_name, row.getName(), true);
				ViewUtil.setTextAndVisibility(view, R.id.grid_indicator_alt, row.getAlternative(), true);
			}
			else
			{
				ViewUtil.setTextAndVisibility(view, R.id.grid_indicator_name, null, true);
				ViewUtil.setTextAndVisibility(view, R.id.grid_indicator_alt, null, true);
			}
		}
	}
}
