/*
 * Shows an event detail screen inside a map-capable fragment. It lazily builds an
 * EventDetailLayout controller for the EventDetailHandler, and initializeContent sets the title,
 * rebuilds the content view, then populates and refreshes the controller before showing it. The
 * bundle kept in onCreateView is reused when the content view is recreated, so onCreateView needs
 * to run before initializeContent for that state to be passed on. The options menu gets a share
 * action fed from the handler's sharingData.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.widgets.TCAShareActionProvider;
import com.lanmetra.widgets.map.MapContentFragment;

public class EventDetailFragment extends MapContentFragment
{
    //
    // Member variables
    //

    private Bundle savedInstanceState = null;

    //
    // Construction
    //

    public EventDetailFragment()
    {
    }

    /**
     * Construct by passing in a NavigationHandler
     *
     * @param handler action handler to create the fragment for and provide parameters for.
     */
    @SuppressLint("ValidFragment")
    public EventDetailFragment(NavigationHandler handler)
    {
        super(handler);
    }

    //
    // MapContentFragment
    //

    @Override
    protected void createController()
    {
        // Only the first call builds a controller; later calls keep the existing one.
        if (controller == null)
            controller = new EventDetailLayout((EventDetailHandler) handler, getActivity());
    }

    @Override
    public int getBackgroundResourceId()
    {
        return R.color.detail_items_layout_background;
    }

    @Override
    public void initializeContent()
    {
        setTitle(((EventDetailHandler) handler).getTitle());
        refreshOptionsMenu();

        // replace the content view...
        if (contentRootView != null) {
            if (controller != null)
                controller.destroy();

            // The old view is removed before the new one is added, so repeated calls do not stack
            // content views.
            viewStates.removeView(contentRootView);
        }

        contentRootView = createContentView(savedInstanceState);
        // Index 1 puts the content in as the second child of viewStates.
        viewStates.addView(contentRootView, 1);

        // Populate...
        controller.populate();

        // Any last minute updating...
        controller.refresh();

        // show the layout...
        showContent();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // With no handler, null sharing data is passed to the share setup.
        TCAShareActionProvider.setup(getActivity(), menu, handler != null ? ((EventDetailHandler) handler).sharingData : null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // configure the view with resources and callback...
        setBackgroundResource(getBackgroundResourceId());
        // Kept for initializeContent, which can run after this method has returned.
        this.savedInstanceState = savedInstanceState;

        return view;
    }
}
