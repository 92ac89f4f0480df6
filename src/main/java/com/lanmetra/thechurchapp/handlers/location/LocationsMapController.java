/*
 * Drives the locations map screen. createView inflates the layout and inserts the map view, then
 * populateContent fills the side list, drawer and map pins from the handler's locations, or shows
 * empty content when there are none. A list tap and a map selection change both end in
 * selectLocation, which checks the list row, fills and shows the popup, and asks the map to focus
 * the pin clear of the popup. Location fixes re-sort the locations and refresh the list and pins.
 * rootView and adapter are set only between createView or populateContent and clearViews.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.LocationUtil;
import com.lanmetra.util.ViewUtil;
import com.lanmetra.widgets.appMenu.AppMenuController;
import com.lanmetra.widgets.map.LocationMapView;
import com.lanmetra.widgets.map.MapContentController;

import java.util.ArrayList;
import java.util.List;

public class LocationsMapController extends MapContentController implements AdapterView.OnItemClickListener, LocationUtil.LocationCallback, LocationMapView.OnSelectionChangedListener {

    private View rootView;
    private LocationAdapter adapter;
    /**
     * Package-visible so PopupClickListener can reach the handler's navigation.
     */
    LocationsHandler handler;

    public LocationsMapController(LocationsHandler handler, Context activity) {
        super(activity);
        this.handler = handler;
        // When a fresh fix is needed the singleton keeps this controller as its callback until the
        // fix arrives; onLocationFound can therefore fire before createView or after clearViews.
        LocationUtil.getInstance().getLocation(this);
    }

    /**
     * Builds the screen areas covered by the popup and passes them to focusLocation as padding. On
     * a 1280x720 map with a popup whose bottom is 300 and right edge is 400, the rectangles are
     * (0,0,1280,300) and (0,0,400,720). On a 720x1280 or square map only the first rectangle is
     * added.
     */
    private void updatePopupBounds(int index) {
        View popup;
        int dataWidth = mapView.getWidth();
        int dataHeight = mapView.getHeight();

        popup = this.rootView.findViewById(R.id.locationPopup);
        List<Rect> padding = new ArrayList<Rect>();

        // Everything above the popup's bottom edge, across the full map width.
        Rect bottomRect = new Rect(0, 0, dataWidth, popup.getBottom());
        padding.add(bottomRect);

        // In landscape, also cover the area left of the popup's right edge
        if (dataWidth > dataHeight) {
            Rect rightRect = new Rect(0, 0, popup.getRight(), dataHeight);
            padding.add(rightRect);
        }

        mapView.focusLocation(index, padding);

    }

    /**
     * Does nothing to the drawer when the layout lacks the drawer or its button, but the button is
     * still animated visible.
     */
    private void setupDrawer() {
        DrawerLayout drawer = (DrawerLayout)this.rootView.findViewById(R.id.drawer);
        View drawerButton = this.rootView.findViewById(R.id.drawerMenuButton);

        if (drawer != null && drawerButton != null) {
            TheChurchApp app = TheChurchApp.getInstance();
            drawer.setScrimColor(app.getResources().getColor(R.color.table_drawer_scrim));

            drawer.setDrawerShadow(R.drawable.shadow_drawermenu_left, Gravity.RIGHT);
            drawer.setDrawerListener(new DrawerStateListener(this));

            // A drawer that is already open at setup gets the app menu locked at once, matching
            // what DrawerStateListener does on open.
            if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                AppMenuController.setDrawerLocked(this.context, true);
            }

            drawerButton.setOnClickListener(new DrawerOpenClickListener(this, drawer));
        }
        ViewUtil.animateVisibility(drawerButton, true, this.context);
    }

    @Override
    public void populateContent() {
        Log.d("LocationsMapController", "Initializing map content");
        // Null or empty locations lead to showEmptyContent, and nothing else here runs.
        List<Location> locations = this.handler.getLocations();
        if (locations != null && locations.size() > 0) {

			// Hide spinner:
			View spinnerContainer = this.rootView.findViewById(R.id.loading_spinner);
			ViewUtil.animateVisibility(spinnerContainer, false, this.context);
			
			// Make popup window semi-transparent
			View popupView = this.rootView.findViewById(R.id.locationPopup);
			if (popupView != null) {
				// 240 of 255 leaves the popup background mostly opaque.
				popupView.getBackground().setAlpha(240);
			}

			// Set up the list:
			ListView list = this.getListView();

			// Sort locations and assign to adapter:
			this.handler.sortLocations();
			// The adapter is built over the list fetched above; selectLocation and onLocationFound
			// rely on this adapter being non-null.
			this.adapter = new LocationAdapter(this.context,
					R.layout.location_item, locations);
			list.setAdapter(this.adapter);
			list.setOnItemClickListener(this);

			// Setup drawer:
			this.setupDrawer();

			// Show pins:
			this.mapView.setLocationPins(locations);

            // If the map hasn't been initialized yet, initialize it.
            if (this.mapInstance == null) {
                // The map is initialized only once; later calls just replace the pins.
                this.mapView.initializeMap();
            }
			
		}
		else {
			this.showEmptyContent();
		}
    }

    /**
     * An index of -1 clears the selection: the checked row is unchecked and the popup is hidden.
     */
    public void selectLocation(int index) {
    	ListView list = this.getListView();
    	int currentIndex = list.getCheckedItemPosition();
    	if (currentIndex >= 0) {
    		list.setItemChecked(currentIndex, false);
    	}
    	if (index >= 0) {
    		list.setItemChecked(index, true);
    	}

		View popup = this.rootView.findViewById(R.id.locationPopup);
		// The tag carries the index that PopupClickListener reads when the popup is tapped.
		popup.setTag(Integer.valueOf(index));
		if (index >= 0) {
			popup.setOnClickListener(new PopupClickListener(this));

			this.handler.getLocations().get(index);
			// The popup is made invisible before it is refilled, so animateVisibility below runs a
			// show from a hidden state.
			popup.setVisibility(View.INVISIBLE);
			// Passes the popup as the convert view, so the adapter fills it in place; the popup's
			// layout must therefore suit the location_item row.
			this.adapter.getView(index, popup, null);
			// Asks for a new layout pass because the popup's content has just changed, before
			// updatePopupBounds reads its edges.
			popup.requestLayout();

			ViewUtil.animateVisibility(popup, true, this.context);
			this.updatePopupBounds(index);
		}
		else {
			popup.setOnClickListener(null);
			// An already invisible popup is not animated again.
			if (popup.getVisibility() != View.INVISIBLE) {
				ViewUtil.animateVisibility(popup, false, this.context);
			}
		}
    }

    @Override
    public void onLocationFound(android.location.Location location) {
        this.handler.sortLocations();
        // Without an adapter (before populateContent or after clearViews) only the sort runs, and
        // populateContent sorts again anyway.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
            this.mapView.setLocationPins(this.handler.getLocations());
        }
    }

    @Override
    public void onSelectionChanged(int index) {
        this.selectLocation(index);
    }

    @Override
    public View createView() {
        View mapLayout = ViewUtil.inflateLayout(R.layout.locations_map, null, this.context);
        this.rootView = mapLayout;

        this.createMapView();

        this.mapView.setClickable(true);
        this.mapView.setOnSelectionChangedListener(this);

        ViewGroup container = (ViewGroup)mapLayout.findViewById(R.id.contentContainer);
        // Index 0 puts the map first among the container's children, so it is drawn beneath the
        // rest.
        container.addView(this.mapView, 0);

        return mapLayout;
    }

    public ListView getListView() {
        return (ListView)this.rootView.findViewById(android.R.id.list );
    }

    @Override
    public void clearViews() {
    	// After this, getListView, selectLocation and onItemClick need createView to run again,
    	// because they dereference rootView.
    	super.clearViews();
    	this.adapter = null;
    	this.rootView = null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    	// Updates the list and popup first, then the map's own selection, then closes the drawer
    	// so the map is visible.
    	this.selectLocation(position);
        this.mapView.selectLocation(position);

		// Close the drawer:
		DrawerLayout drawer = (DrawerLayout)this.rootView.findViewById(R.id.drawer);
		if (drawer != null) {
			drawer.closeDrawer(Gravity.RIGHT);
		}
    }
}
