package com.lanmetra.thechurchapp.handlers.detail;

import android.view.View;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;

/**
 * NavigateClickListener When a button is clicked that is a navigation button, it handles the navigation.
 */
class NavigateClickListener implements View.OnClickListener
{
    /**
     * Navigation runs through the handler attached to this item when it was parsed.
     */
    final NavigationItem buttonItem;
    final MediaDetailFragment fragment;

    NavigateClickListener(MediaDetailFragment fragment, final NavigationItem buttonItem)
    {
        this.fragment = fragment;
        this.buttonItem = buttonItem;
    }

    /**
     * Uses navigateOrShowError, so a handler that cannot navigate gives an error to the user
     * instead of doing nothing.
     */
    @Override
    public void onClick(View v)
    {
        NavigationHandler.navigateOrShowError(buttonItem.getNavigationHandler(), this.fragment.getActivity());
    }
}
