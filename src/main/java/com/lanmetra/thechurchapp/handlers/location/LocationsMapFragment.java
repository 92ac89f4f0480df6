/*
 * Fragment hosting the locations map. It creates or reuses a LocationsMapController for its
 * handler and, when content is initialized, sets the title from the handler, has the controller
 * populate the map, then shows it.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.widgets.map.MapContentFragment;

public class LocationsMapFragment extends MapContentFragment {

    public LocationsMapFragment() {
    }

    @SuppressLint("ValidFragment")
    public LocationsMapFragment(NavigationHandler handler) {
        super(handler);
    }

    @Override
    protected void createController() {
        // A fragment built without a handler leaves the controller null; a reused controller only
        // receives the new activity as its context.
        if (this.handler != null) {
            if (this.controller == null) {
                this.controller = new LocationsMapController((LocationsHandler)this.handler, this.getActivity());
            }
            else {
                this.controller.setContext(this.getActivity());
            }
        }
    }

    @Override
    public void initializeContent() {
        this.setTitle(((LocationsHandler)this.handler).getTitle());
        // Needs createController to have produced a controller.
        this.controller.populateContent();
        this.showContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return this.createContentView(savedInstanceState);
    }
}
