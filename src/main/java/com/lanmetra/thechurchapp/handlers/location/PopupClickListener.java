/*
 * Opens the detail screen for the location whose index selectLocation stored in the popup's tag;
 * the cast requires that tag to be an Integer.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.view.View;

class PopupClickListener implements View.OnClickListener {
    final LocationsMapController owner;

    PopupClickListener(LocationsMapController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.handler.navigateToLocationDetail((Integer)view.getTag(), this.owner.context);
    }
}
