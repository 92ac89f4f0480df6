/*
 * Receives a location fix for the nearby list, re-sorts the handler's locations and then tells the
 * fragment's adapter to redraw, so the rows appear in the new order.
 */
package com.lanmetra.thechurchapp.handlers.location;

import com.lanmetra.util.LocationUtil;

class LocationUpdateListener implements LocationUtil.LocationCallback {
    final LocationsNearbyFragment fragment;
    final LocationsHandler handler;

    LocationUpdateListener(LocationsNearbyFragment fragment, LocationsHandler handler) {
        this.fragment = fragment;
        this.handler = handler;
    }

    @Override
    public void onLocationFound(android.location.Location location) {
        this.handler.sortLocations();
        this.fragment.adapter.notifyDataSetChanged();
    }
}
