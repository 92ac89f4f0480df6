/*
 * Grid form of the table screen. It keeps GridFragment's behaviour but binds a TableHandler's rows
 * through a TableGridAdapter, with its own background, layout and cell container resources.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.annotation.SuppressLint;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.grid.GridFragment;
import com.lanmetra.thechurchapp.s_HW88SF.R;

public class TableGridFragment extends GridFragment
{
	public static final String TAG = "TableGridFragment";
	
	
	public TableGridFragment()
	{
		super();
	}
	
	@SuppressLint("ValidFragment")
	public TableGridFragment(NavigationHandler handler)
	{
		super(handler);
	}
	

	@Override
	protected void setupTableRowAdapter()
	{
		// Passes the fragment itself as the cell click listener and the list view as the grid. No
		// adapter is set when the handler has no rows.
		TableHandler tableHandler = (TableHandler)handler;
		if (tableHandler.tableRows != null)
		{
			TableGridAdapter adapter = new TableGridAdapter(getActivity(), getListView(), this, getRowLayoutResourceId(), tableHandler.tableRows);
			setListAdapter(adapter);
		}
	}
	
	@Override
	public int getBackgroundResourceId()
	{
		return R.color.grid_background;
	}

	@Override
	public int getLayoutResourceId()
	{
		return R.layout.table_grid;
	}
	
	@Override
	public int getRowLayoutResourceId()
	{
		return R.layout.grid_item_container;
	}
}
