/*
 * Handles a tap on one featured header page. At click time it asks that page's HeaderItem for a
 * NavigationHandler and navigates with the context given at construction.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.content.Context;
import android.view.View;

import com.lanmetra.thechurchapp.dataObjects.HeaderItem;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

class FeaturedItemClickListener implements View.OnClickListener
{
	final TableFragment fragment;
	final HeaderItem item;
	final Context context;


	FeaturedItemClickListener(TableFragment fragment, HeaderItem headerItem, Context context)
	{
		this.fragment = fragment;
		this.item = headerItem;
		this.context = context;
	}

	@Override
	public void onClick(View view)
	{
		// An item without a handler makes the tap do nothing instead of failing.
		NavigationHandler navigationHandler = item.getNavigationHandler();
		if (navigationHandler != null)
		{
			navigationHandler.navigate(context);
		}
	}
}
