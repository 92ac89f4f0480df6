/*
 * Builds the screen's content once, from the LocationsHandler fragment. LocationsHandler.getIntent
 * routes here when the map provider is AMAZON. It shows either the selected location's detail view
 * or the map of all locations, depending on showLocationDetail.
 */
package com.lanmetra.thechurchapp.handlers.location;

import com.lanmetra.thechurchapp.handlers.common.HandlerActivity;

public class AmazonLocationsMapActivity extends HandlerActivity
{
	protected LocationsHandler locationsHandler = null;

	@Override
	protected void onSetupContent()
	{
		// Skipping an existing controller keeps repeated setup calls from replacing content that
		// is already built.
		if (contentController == null)
		{
			locationsHandler = (LocationsHandler) handlerFragment;

			if (locationsHandler.showLocationDetail)
			{
				contentController = new LocationDetailView(locationsHandler.getSelectedItem(), this);
			}

			else
			{
				contentController = new LocationsMapController(locationsHandler, this);
			}
		}
	}
}
