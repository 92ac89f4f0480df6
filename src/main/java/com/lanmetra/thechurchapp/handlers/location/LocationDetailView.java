/*
 * Builds the detail screen for one location. createView inflates the layout and then fills it in
 * three passes: a static map centred near the pin, a title and address block with a directions
 * button, and a list of rows. The list starts with the address and continues with the location's
 * field items. One click listener serves both the directions button and the linked rows, telling
 * them apart by view id.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetra.thechurchapp.dataObjects.FieldItem;
import com.lanmetra.thechurchapp.handlers.browser.ExternalBrowserHandler;
import com.lanmetra.thechurchapp.handlers.browser.InternalBrowserHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.system.PhoneHandler;
import com.lanmetra.thechurchapp.app.R;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.ViewUtil;
import com.lanmetra.widgets.TypefaceTextView;
import com.lanmetra.widgets.map.DetailViewBase;
import com.lanmetra.widgets.map.LocationMapView;

import java.util.Arrays;
import java.util.List;

public class LocationDetailView extends DetailViewBase implements View.OnClickListener
{
	private Location location;
	private Context context;

	public LocationDetailView(Location location, Context context)
	{
		super(context);
		this.location = location;
		this.context = context;
	}

	/**
	 * The map is disabled, so it acts as a still picture. In portrait its height is 9/16 of its
	 * width; in landscape the width ratio is set to 1 instead. It is inserted at index 0 so that
	 * it sits below any other children of the container.
	 */
	private void addMapView(View contentView)
	{
		LocationMapView locationMapView = new LocationMapView();

		// Center the map slightly offset from the pin
		locationMapView.latitude = location.getLatitude() + 0.001;
		locationMapView.longitude = location.getLongitude() - 0.0075;
		locationMapView.zoom = 14;

		setMapView(locationMapView);
		mapView.setEnabled(false);
		mapView.setLocationPins(Arrays.asList(location));

		// Setting max height on map view
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			mapView.setHeightRatio(9.0f / 16.0f);
		}

		else
		{
			mapView.setWidthRatio(1.0f);
		}

		((ViewGroup)contentView.findViewById(R.id.mapContainer)).addView(mapView, 0);
	}

	/**
	 * The title and the single-line complete address are written into the info container, and the
	 * directions button is wired to onClick.
	 */
	private void addInfoSection(View contentView)
	{
		View infoContainer = contentView.findViewById(R.id.infoContainer);

		// Adding title
		ViewUtil.setTextAndVisibility(infoContainer, android.support.v7.mediarouter.R.id.title, location.title, true);

		// Adding address
		ViewUtil.setTextAndVisibility(infoContainer, R.id.address, location.getCompleteAddress(), true);

		// Add directions button and listener
		infoContainer.findViewById(R.id.directions).setOnClickListener(this);
	}

	/**
	 * The address row is added first, so it always comes before the field items.
	 */
	private void addItemsSection(View contentView)
	{
		addAddressRow(contentView);

		// Adding items
		ViewGroup itemsContainer = (ViewGroup) contentView.findViewById(R.id.itemsContainer);

		List<FieldItem> items = location.getItems();

		if (items != null)
		{
			for (FieldItem item : items)
			{
				View itemView = ViewUtil.inflateLayout(R.layout.detail_item, null, context);

				// Title
				ViewUtil.setTextAndVisibility(itemView, android.support.v7.mediarouter.R.id.title, item.name, false);

				// Subtitle
				ViewUtil.setTextAndVisibility(itemView, R.id.subtitle, item.subtitle, false);

				// When the subtitle is empty, the title is restyled to fill the row.
				if (StringUtils.isEmpty(item.subtitle))
				{
					ViewUtil.styleTextView(itemView, android.support.v7.mediarouter.R.id.title);
				}

				NavigationHandler handler = item.getNavigationHandler();

				// Only rows with a navigation handler get a click listener. The item is stored as
				// the row's tag so that onClick can find it again.
				if (handler != null)
				{
					// Add listener to row
					itemView.setTag(item);
					itemView.setClickable(true);
					itemView.setOnClickListener(this);

					TypefaceTextView subtitleTextView = (TypefaceTextView) itemView.findViewById(R.id.subtitle);
					subtitleTextView.setTextColor(-14840322);

					// Web and phone subtitles are kept to one line with a horizontal fading edge,
					// so long links or numbers do not wrap.
					if ((handler instanceof ExternalBrowserHandler) || (handler instanceof InternalBrowserHandler)
							|| (handler instanceof PhoneHandler))
					{
						subtitleTextView.setSingleLine(true);
						subtitleTextView.setFadingEdge(TypefaceTextView.FadingEdge.HORIZONTAL);
					}
				}

				itemsContainer.addView(itemView);
			}
		}
	}

	/**
	 * Adds a row titled "Location" only when the location has a non-null display address, that is,
	 * at least one non-empty address line.
	 */
	private void addAddressRow(View contentView)
	{
		if (location != null)
		{
			String address = location.getDisplayAddress();

			if (address != null)
			{
				ViewGroup itemsContainer = (ViewGroup) contentView.findViewById(R.id.itemsContainer);

				ViewGroup addressItem = (ViewGroup) ViewUtil.inflateLayout(R.layout.detail_item, null, context);
				ViewUtil.setTextAndVisibility(addressItem, android.support.v7.mediarouter.R.id.title, "Location", false);

				TypefaceTextView subtitleTextView = (TypefaceTextView) addressItem.findViewById(R.id.subtitle);

				if (subtitleTextView != null)
				{
					subtitleTextView.setText(address);

					// Allow address field to be highlighted/selected
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
					{
						subtitleTextView.setTextIsSelectable(true);
					}
				}

				itemsContainer.addView(addressItem);
			}
		}
	}

	@Override
	public void clearContent()
	{
	}

	@Override
	public View createView()
	{
		View contentView = ViewUtil.inflateLayout(R.layout.location_detail, null, context);

		addMapView(contentView);
		addInfoSection(contentView);
		addItemsSection(contentView);

		return contentView;
	}

	@Override
	public void onClick(View view)
	{
		Intent intent = null;

		switch (view.getId())
		{
			case R.id.detailItem:
				FieldItem item = (FieldItem) view.getTag();

				NavigationHandler handler = null;

				if (item != null)
				{
					handler = item.getNavigationHandler();
				}

				if (handler != null)
				{
					handler.navigate(context);
				}

				break;

			case R.id.directions:
				intent = new Intent(Intent.ACTION_VIEW, location.getGoogleMapsUri());
				context.startActivity(intent);
				break;
		}
	}
}
