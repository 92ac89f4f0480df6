/*
 * Navigation handler for a list of locations. It holds the locations, the selected index and a
 * flag that switches between the overview and the detail of one location. getFragment and
 * getIntent use the flag and the map provider to pick a Google map fragment, a nearby list, a
 * detail fragment or the Amazon activity. navigate and navigateToLocationDetail set the flag only
 * around the superclass navigation and reset it afterwards, and the parcel methods carry the
 * locations and the loaded state across instance saves.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.handlers.common.FragmentCompatNavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.util.LocationUtil;

import java.util.ArrayList;
import java.util.Collections;

public class LocationsHandler extends FragmentCompatNavigationHandler
{
	public static final String TAG = "LocationsHandler";

	private HandlerFragment fragment;
	private LocationDetailFragment detailFragment;
	/**
	 * The location the current detailFragment was built for. It is compared by identity so that a
	 * new selection gets a new fragment.
	 */
	private Location detailLocation;

	public boolean showLocationDetail = false;

	@Expose
	public int selectedIndex = -1;
	@Expose
	private ArrayList<Location> locations;

	public LocationsHandler()
	{
		super();
		type = HandlerType.Locations;
		locations = new ArrayList<Location>();
	}

	public void addLocation(Location location)
	{
		locations.add(location);
	}

	@Override
	public HandlerFragment getFragment()
	{
		HandlerFragment result = null;

		// Each kind of fragment is created lazily and then reused; the detail fragment only for the
		// location it was made for. Changing the map provider later does not replace a fragment
		// that already exists.
		if (showLocationDetail)
		{
			// Comparison is by reference, so reselecting the same Location object reuses the
			// fragment.
			if (detailFragment == null || detailLocation != getSelectedItem())
			{
				detailFragment = new LocationDetailFragment(this);
				detailLocation = getSelectedItem();
			}

			result = detailFragment;
		}

		else
		{
			if (fragment == null)
			{
				if (LocationUtil.getMapProvider() == LocationUtil.MapProvider.GOOGLE)
				{
					fragment = new LocationsMapFragment(this);
				}

				else
				{
					fragment = new LocationsNearbyFragment(this);
				}
			}

			result = fragment;
		}

		return result;
	}

	@Override
	public Intent getIntent(Context context)
	{
		Intent i = super.getIntent(context);

		if (LocationUtil.getMapProvider() == LocationUtil.MapProvider.AMAZON)
		{
			i.setClass(context, AmazonLocationsMapActivity.class);
		}

		return i;
	}

	public ArrayList<Location> getLocations()
	{
		return locations;
	}

	@Override
	public FeedParser getParser()
	{
		return new LocationsParser();
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	public Location getSelectedItem()
	{
		// A non-negative index must be less than locations.size(), or the list lookup throws.
		return (selectedIndex < 0) ? null : locations.get(selectedIndex);
	}

	@Override
	public void navigate(Context context)
	{
		boolean showDetail = showLocationDetail;

		if (hasData())
		{
			if (LocationUtil.getMapProvider() == LocationUtil.MapProvider.NONE && selectedIndex >= 0)
			{
				showLocationDetail = true;
			}
		}

		super.navigate(context);

		showLocationDetail = showDetail;
	}

	/**
	 * Positions outside the list are ignored. For example, with 5 locations, position 2 selects
	 * the third one and navigates to it, while position 5 does nothing. The flag is cleared
	 * afterwards, so selectedIndex stays set but later navigations show the list again.
	 */
	public void navigateToLocationDetail(int position, Context context)
	{
		if (position >= 0 && position < locations.size())
		{
			showLocationDetail = true;
			selectedIndex = position;
			navigate(context);

			showLocationDetail = false;
		}
	}

	@Override
	public void readFromParcel(Parcel in)
	{
		// The read order must mirror writeToParcel: the superclass fields, then the index, the
		// flag byte, the locations and whether they are loaded.
		super.readFromParcel(in);
		selectedIndex = in.readInt();
		showLocationDetail = in.readByte() > 0;
		in.readTypedList(locations, Location.CREATOR);
		// Loaded locations travel with the handler, so the feed is not read (and appended) again.
		if (in.readByte() > 0)
		{
			dataState = DataState.DOWNLOAD_COMPLETE;
		}
	}

	/**
	 * Uses Location.compareTo, so the order is by distance from the feed position when one is
	 * known, and otherwise by title.
	 */
	public void sortLocations()
	{
		Collections.sort(locations);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeInt(selectedIndex);
		dest.writeByte((byte) (showLocationDetail ? 1 : 0));
		dest.writeTypedList(locations);
		dest.writeByte((byte) (hasData() ? 1 : 0));
	}
}
