/*
 * Abstract list page built on HandlerFragment. It inflates the table_plain layout, finds the
 * ListView with android.R.id.list inside the wrapped view and registers itself as the click
 * listener, so subclasses only implement onItemClick. On pause it saves the scroll position as a
 * fraction of the adapter's row count. loadScrollPosition posts a ScrollRatioRunnable to restore
 * it later.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanmetra.thechurchapp.s_HW88SF.R;

public abstract class HandlerListFragment extends HandlerFragment implements OnItemClickListener
{
    private static final String TAG = "HandlerListFragment";
    
    protected ListView listView;
    /**
     * The first visible row divided by the row count, so it ranges from 0 up to below 1. It stays
     * 0 until the first pause with a non-empty adapter.
     */
    protected float scrollRatio = 0;
   
    public HandlerListFragment() {
		super();
    }

    public HandlerListFragment(NavigationHandler handler) {
		super(handler);
	}
    
    /**
     * Example: first visible row 25 of 100 gives 0.25. With no list, no adapter or zero rows, the
     * previous ratio is kept and no division by zero can happen.
     */
    private void saveScrollPosition()
    {
        if (listView != null && listView.getAdapter() != null)
        {
            int count = listView.getAdapter().getCount();
            
            if (count > 0)
            {
                int firstVisibleRow = listView.getFirstVisiblePosition();
                scrollRatio = (float) firstVisibleRow / (float) count;
            }
        }
    }
    
    @Override
    public int getBackgroundResourceId()
    {
        return R.color.plain_background;
    }
    

    
    @Override
    public int getLayoutResourceId()
    {
        return R.layout.table_plain;
    }
    
    public ListView getListView() {
        return listView;
    }

    public int getRowLayoutResourceId()
    {
        return R.layout.table_row_plain;
    }
    
    /**
     * Maps an adapter position to a row position. Returns the position unchanged by default.
     * @param position
     * @return
     */
    protected int getRowPositionOffset(int position)
    {
        return position;
    }
    
    /**
     * new Handler() binds to the calling thread's looper, so the runnable runs after the current
     * message has finished, not right away.
     */
    protected void loadScrollPosition()
    {
        (new Handler()).post(new ScrollRatioRunnable(this));
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b)
    {
        View fragmentView = super.onCreateView(inflater, container, b);
        setBackgroundResource(getBackgroundResourceId());
        // fragmentView is the viewport returned by super, and the search covers the inflated page
        // content. If the layout has no such list, listView stays null and no click listener is
        // set.
        listView = (ListView) fragmentView.findViewById(android.R.id.list);
        
        if (listView != null)
        {
            listView.setOnItemClickListener(this);
        }
        
        return fragmentView;
    }
    
    @Override
    public abstract void onItemClick(AdapterView<?> parent, View v, int position, long id);
    
    @Override
    public void onPause()
    {
        super.onPause();
        saveScrollPosition();
    }
    
    /**
     * Sets the adapter of the <code>listView</code>, if it has been created.
     * @param adapter
     */
    public void setListAdapter(ListAdapter adapter) {
        // An adapter passed in before onCreateView is dropped and is not kept for later.
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }
}
