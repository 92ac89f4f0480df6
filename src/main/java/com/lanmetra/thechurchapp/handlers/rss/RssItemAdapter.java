/*
 * Binds each FeedItem to a list row: title, summary, a relative date label and an unread flag. The
 * flag reads the same shared preferences file the fragment writes when a row is tapped, keyed by
 * the item's link or title.
 */
package com.lanmetra.thechurchapp.handlers.rss;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RssItemAdapter extends ArrayAdapter<FeedItem> {
	private int rowLayoutResourceId;
	private Context context;
	
	public RssItemAdapter(Context context, int rowLayoutResourceId, List<FeedItem> items) {
		super(context, rowLayoutResourceId, items);
		this.context = context;
		this.rowLayoutResourceId = rowLayoutResourceId;
	}
	
	private void bindView(int position, View row, FeedItem item) {
    	TextView titleText = (TextView) row.findViewById(R.id.item_title);
    	TextView summaryText = (TextView) row.findViewById(R.id.item_summary);
    	TextView dateText = (TextView) row.findViewById(R.id.item_date);
    	ImageView viewed = (ImageView) row.findViewById(R.id.item_viewed_flag);
    	
    	titleText.setText(item.getTitle());
		summaryText.setText(item.getSummary());
		
		// Cut-offs count back from the current moment, not midnight: an item 30 hours old is older
		// than yesterday but newer than twodaysago, so it shows Yesterday; anything past 48 hours
		// shows month and day.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, -1);
		Date yesterday  = cal.getTime();
		cal.add(Calendar.DAY_OF_YEAR, -1);
		Date twodaysago  = cal.getTime();

	    // Items without a date leave the date text unchanged.
	    if(item.getDate()!=null && item.getDate().compareTo(yesterday) > 0)
			dateText.setText("Today");
		else if(item.getDate()!=null && item.getDate().compareTo(twodaysago) > 0)
			dateText.setText("Yesterday");
		else if(item.getDate()!=null)
			dateText.setText(new SimpleDateFormat("MMMM d").format(item.getDate()));
	    
	    SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.rss_history), 0);
	    boolean hasVisited = settings.getBoolean(item.getLinkOrTitle(), false);
	    // The flag stays visible until the item has been opened once.
	    if( hasVisited )
	    	viewed.setVisibility(View.INVISIBLE);
	    else
	    	viewed.setVisibility(View.VISIBLE);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Reuses a recycled row and inflates a new one only when none is given.
    	if (convertView == null) {
    		convertView = ViewUtil.inflateLayout(rowLayoutResourceId, null, getContext());
    	}
    	
    	FeedItem item = getItem(position);
    	if (item != null) {
    		try {
				bindView(position, convertView, item);
			} catch (Resources.NotFoundException e) {
				Log.e("RssItemAdapter", e.toString());
			}
    	}

    	return convertView;
    }
}
