/*
 * Lists the handler's locations in sorted order and re-sorts them when a location fix arrives.
 * Tapping a row records the row index on the handler as the selection and navigates on from the
 * current activity.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;

import com.lanmetra.thechurchapp.handlers.common.HandlerListFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.LocationUtil;

public class LocationsNearbyFragment extends HandlerListFragment {
    LocationAdapter adapter;

    public LocationsNearbyFragment() {
    }

    @SuppressLint("ValidFragment")
    public LocationsNearbyFragment(NavigationHandler handler) {
        super(handler);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.locations_nearby;
    }

    @Override
    public int getRowLayoutResourceId() {
        return R.layout.location_item;
    }

    @Override
    public void initializeContent() {
        LocationsHandler handler = (LocationsHandler)this.handler;
        // Sorts before the adapter is built, so the first draw is already in order.
        handler.sortLocations();
        // The adapter is kept in a package field that LocationUpdateListener uses to trigger a
        // redraw after re-sorting.
        this.adapter = new LocationAdapter(this.getActivity(), this.getRowLayoutResourceId(), handler.getLocations());
        this.setListAdapter(this.adapter);

        // The singleton has one callback slot; this listener takes it only when a fresh fix is needed.
        LocationUtil.getInstance().getLocation(new LocationUpdateListener(this, handler));

        this.showContent();
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        LocationsHandler handler = (LocationsHandler)this.handler;
        // selectedIndex must be set before navigate so the handler knows which location was
        // chosen.
        handler.selectedIndex = position;
        handler.navigate(this.getActivity());
    }
}
