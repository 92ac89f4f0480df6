/*
 * Fills each reusable table row with one Location: its title, its multi-line display address, and
 * its formatted distance from the feed position. The distance is shown only when it is known.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.content.Context;
import android.support.v7.mediarouter.R;
import android.view.View;

import com.lanmetra.thechurchapp.handlers.table.TableRowAdapter;
import com.lanmetra.util.LocationUtil;
import com.lanmetra.util.ViewUtil;

import java.util.List;

public class LocationAdapter extends TableRowAdapter
{
	public LocationAdapter(Context context, int resource, List<Location> objects)
	{
		super(context, resource, objects);
	}

	protected void bindView(int position, View row, Location location)
	{
		LocationUtil locationUtil = LocationUtil.getInstance();
		
		String distanceStr = null;
		// A negative distance means no reference position, so distanceStr stays null.
		float distance = LocationUtil.distanceFromFeed(location);

		if (distance >= 0)
		{
			distanceStr = LocationUtil.formatDistance(distance);
		}

		// Add title text
		ViewUtil.setTextAndVisibility(row, R.id.title, location.title, false);
		
		// Add address text
		ViewUtil.setTextAndVisibility(row, com.lanmetra.thechurchapp.app.R.id.address, location.getDisplayAddress(), false);
	
		// Add distance text
		ViewUtil.setTextAndVisibility(row, com.lanmetra.thechurchapp.app.R.id.distance, distanceStr, true);
	}
	
	@Override
	protected void setupReusableView(int position, View row, Object item)
	{
		bindView(position, row, (Location)item);
	}
}
