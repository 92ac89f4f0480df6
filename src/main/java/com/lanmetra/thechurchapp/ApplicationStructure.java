/*
 * Root navigation handler of type Home named home, whose items are read from JSON, parsed by
 * ApplicationStructureParser and opened in MainActivity with the default instance's app key.
 */
package com.lanmetra.thechurchapp;

import android.content.Context;
import android.content.Intent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.AppInstance;

import java.util.List;

/**
 * Contains the {@link NavigationItem}s needed to build the user interface.
 * 
 */
public class ApplicationStructure extends NavigationHandler
{
	/**
	 * Filled by Gson from the items key; Expose marks it for parsers set to honor that annotation.
	 */
	@SerializedName("items")
	@Expose
	public List<NavigationItem> navigationItems;

	public ApplicationStructure()
    {
		super();
        this.type = HandlerType.Home;
        this.handlerName = "home";
	}

	@Override
	public FeedParser getParser()
	{
		return new ApplicationStructureParser();
	}

	@Override
	public Intent getIntent(Context context)
	{
		Intent intent = new Intent(context, MainActivity.class);
		// Clear-top with single-top brings an existing MainActivity forward and delivers the
		// intent to it instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("appKey", AppInstance.getDefaultInstance().getAppKey());
		return intent;
	}

	@Override
	public boolean hasData()
	{
		return true;
	}

	public boolean hasContent()
	{
		// Null and empty lists both count as no content.
		return (navigationItems != null && navigationItems.size() > 0);
	}
}
