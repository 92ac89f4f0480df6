package com.lanmetra.widgets.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds and fills the content view of a screen that may show a map, for a fragment
 * (MapContentFragment) or an activity (HandlerActivity). createContentView makes the view through
 * createView; populate (or onStart, once the data is loaded) fills it; destroy drops the views.
 */
public abstract class DetailViewBase
{
	/**
	 * The context the views are made in; setContext moves the controller to a new activity.
	 */
	public Context context;
	/**
	 * The map of this screen, if it has one.
	 */
	public LocationMapView mapView;
	/**
	 * Null before createContentView and after clearViews.
	 */
	protected View rootView;

	public DetailViewBase(Context context)
	{
		this.context = context;
	}

	public void setContext(Context context)
	{
		this.context = context;
	}

	/**
	 * Makes the content view (without its data).
	 */
	public abstract View createView();

	public View createContentView()
	{
		// Kept so subclasses can look up views in it after it is made.
		rootView = createView();
		return rootView;
	}

	/**
	 * Fills the content view with the data: the old content is cleared, then populateContent runs.
	 */
	public void populate()
	{
		// Clearing first means a second populate starts from empty content.
		clearContent();
		populateContent();
	}

	public void populateContent()
	{
	}

	public void clearContent()
	{
	}

	/**
	 * Brings the content up to date after it has been populated.
	 */
	public void refresh()
	{
	}

	/**
	 * Drops the views, e.g. before the content view is made again.
	 */
	public void destroy()
	{
		clearViews();
	}

	public void clearViews()
	{
		// A view that still has a parent can't be added to another one (Android throws
		// IllegalStateException), so the map is detached before a new content view takes it.
		if (mapView != null && mapView.getParent() instanceof ViewGroup)
		{
			((ViewGroup) mapView.getParent()).removeView(mapView);
		}
		mapView = null;
		rootView = null;
	}

	// Map
	// --------------------------------------------------------------------------

	public void setMapView(LocationMapView mapView)
	{
		this.mapView = mapView;
	}

	/**
	 * Makes this screen's map and configures it.
	 */
	public void setupMapView()
	{
		// The map is made on the current context, so after moving to a new activity, setContext
		// must come first.
		configureMap(new LocationMapView(context));
	}

	/**
	 * Takes the map as this screen's map and makes it ready; subclasses set it up around this.
	 */
	public void configureMap(LocationMapView mapView)
	{
		setMapView(mapView);
		// setMapView runs first, so mapView already refers to this map while it initializes.
		mapView.initializeMap();
	}

	// Activity host (HandlerActivity)
	// --------------------------------------------------------------------------

	/**
	 * The data has been loaded (or was there already): the content is populated.
	 */
	public void onStart()
	{
		populate();
	}

	public void onResume()
	{
	}

	/**
	 * The load has finished without data; the content stays as it is.
	 */
	public void onFinish()
	{
	}
}
