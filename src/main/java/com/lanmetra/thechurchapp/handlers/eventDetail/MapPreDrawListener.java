package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.view.ViewTreeObserver;

class MapPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final EventDetailLayout views;

    MapPreDrawListener(EventDetailLayout views) {
        this.views = views;
    }

    @Override
    public boolean onPreDraw() {
        // Centering before the view has a size would place the map wrongly, so the listener keeps
        // firing until a size exists.
        if (views.mapView.hasSize()) {
            // Once we have our size ready, remove the listener and set the map center...
            if (views.mapView.getViewTreeObserver().isAlive()) {
                // Removed once the size is known so later draws don't re-center the map over any
                // panning the user has done.
                views.mapView.getViewTreeObserver().removeOnPreDrawListener(this);
            }

            // Center the map slightly offset from the event location...
            views.mapView.setCenter(
                    views.handler.location.getLatitude() + .001,
                    views.handler.location.getLongitude() - .0075,
                    14);
        }

        // Returning true lets every draw go ahead, including the frames before the map has a size.
        return true;
    }
}
