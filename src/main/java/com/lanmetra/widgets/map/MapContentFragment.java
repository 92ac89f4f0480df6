package com.lanmetra.widgets.map;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

/**
 * A handler fragment whose content view is made by a DetailViewBase controller (a map screen or
 * a detail layout). The fragment is retained, so the controller outlives its views: they are
 * dropped with the fragment's view and made again by createContentView.
 */
public abstract class MapContentFragment extends HandlerFragment
{
	protected DetailViewBase controller = null;

	public MapContentFragment()
	{
	}

	/**
	 * Android recreates fragments through the empty constructor, so a fragment made with this one
	 * loses its handler when it is recreated; the lint check is suppressed for that reason.
	 */
	@SuppressLint("ValidFragment")
	public MapContentFragment(NavigationHandler handler)
	{
		super(handler);
	}

	/**
	 * Makes the controller (or moves the existing one to the current activity).
	 */
	protected abstract void createController();

	protected View createContentView(Bundle savedInstanceState)
	{
		// createController must set controller, since it is used right after.
		createController();
		return controller.createContentView();
	}

	@Override
	public void onDestroyView()
	{
		if (controller != null)
		{
			// Only the views are dropped; the retained controller stays for the next
			// createContentView. controller is null if no view was ever made.
			controller.destroy();
		}
		super.onDestroyView();
	}
}
