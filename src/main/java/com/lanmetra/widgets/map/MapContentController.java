package com.lanmetra.widgets.map;

import android.content.Context;
import android.view.View;

import com.lanmetra.thechurchapp.handlers.location.Location;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.ViewUtil;

import java.util.ArrayList;

/**
 * A screen whose content is mainly a map (see LocationsMapController).
 */
public abstract class MapContentController extends DetailViewBase
{
	/**
	 * The map library's own map object. The plain map has none, so this stays null and the map is
	 * initialized each time its content is populated.
	 */
	protected Object mapInstance = null;

	public MapContentController(Context context)
	{
		super(context);
	}

	/**
	 * Makes the map of this screen (in mapView).
	 */
	protected void createMapView()
	{
		// Only makes the map; unlike setupMapView it doesn't configure or initialize it.
		setMapView(new LocationMapView(context));
	}

	/**
	 * Shows that there is nothing to map: the loading spinner goes and the map has no pins.
	 */
	protected void showEmptyContent()
	{
		// rootView is null before the content view is made and after clearViews; then only the
		// pins are cleared.
		if (rootView != null)
		{
			View spinner = rootView.findViewById(R.id.loading_spinner);
			ViewUtil.animateVisibility(spinner, false, context);
		}
		if (mapView != null)
		{
			// Passing an empty list also clears any selection, as no index is in range any more.
			mapView.setLocationPins(new ArrayList<Location>());
		}
	}

	@Override
	public void clearViews()
	{
		super.clearViews();
		// The map object goes with the views it belongs to.
		mapInstance = null;
	}
}
