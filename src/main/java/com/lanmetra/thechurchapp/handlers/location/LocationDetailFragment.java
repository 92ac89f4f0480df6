/*
 * A map fragment variant that shows the single location selected in its LocationsHandler, using a
 * LocationDetailView as its controller.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.annotation.SuppressLint;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class LocationDetailFragment extends LocationsMapFragment
{
	//don't remove! required for saving fragments instance state
	public LocationDetailFragment()
	{
	}

	@SuppressLint("ValidFragment")
	public LocationDetailFragment(NavigationHandler handler)
	{
		super(handler);
	}

	@Override
	protected void createController()
	{
		if (controller == null && handler != null)
		{
			Location location = ((LocationsHandler)handler).getSelectedItem();
			controller = new LocationDetailView(location, getActivity());
		}
	}
}
