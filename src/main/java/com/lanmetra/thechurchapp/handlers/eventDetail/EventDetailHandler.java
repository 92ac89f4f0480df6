/*
 * Holds the data for one event detail screen: its events, its location, an optional parsed image
 * set and the inherited title, subtitle and description. It supplies a new parser to fill itself,
 * the fragment that shows it, and the intent that opens it, retargeting that intent when the
 * AMAZON map provider is in use. The calendar description and the date line are derived on request
 * from the subtitle, the description and the first event.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.content.Context;
import android.content.Intent;

import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.dataObjects.EventItem;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.detail.DetailHandler;
import com.lanmetra.thechurchapp.handlers.location.Location;
import com.lanmetra.util.ImageUrlStore;
import com.lanmetra.util.LocationUtil;
import com.lanmetra.util.StringUtils;

import java.net.URL;
import java.util.List;

public class EventDetailHandler extends DetailHandler
{
	@Expose
	public List<EventItem> events;

	@Expose
	public com.lanmetra.thechurchapp.handlers.location.Location location;
    public ImageUrlStore imageResourceSet = null;
	
	private String calendarEventDescription;

	public EventDetailHandler()
	{
		type = HandlerType.EventDetail;
		location = new Location();
	}

	public String getCalendarEventDescription()
	{
		// Computed once and cached; if both subtitle and description are empty it stays null, so
		// it is recomputed on each call until one of them has text.
		if (calendarEventDescription == null)
		{
			Boolean hasSubtitle = StringUtils.isNotEmpty(subtitle);
			Boolean hasDescription = StringUtils.isNotEmpty(description);
			
			if (hasSubtitle && hasDescription)
			{
				// %n is the platform line separator, so subtitle "Choir" and description "Bring
				// music" give "Choir" and "Bring music" on two lines.
				calendarEventDescription = String.format("%s%n%s", subtitle, description);
			}
			else if (hasSubtitle)
			{
				calendarEventDescription = subtitle;
			}
			else if (hasDescription)
			{
				calendarEventDescription = description;
			}
		}
		
		return calendarEventDescription;
	}
	
	public String getDateDescription()
	{
		// Only the first event's date is used; a null or empty list gives null.
		if (events != null && events.size() > 0)
		{
			return events.get(0).getDateDescription();
		}
		else
		{
			return null;
		}
	}
	
	@Override
	public HandlerFragment getFragment()
	{
		if (fragment == null) 
		{
			fragment = new EventDetailFragment(this);
		}
		return fragment;
	}

	public URL getImageUrl(int width)
	{
		URL imageUrl = null;
		
		// A parsed image set takes priority over images and ignores the requested width; the width
		// only matters on the images path.
		if (imageResourceSet != null) {
            imageUrl = this.imageResourceSet.getUrl(ImageUrlStore.ImageKind.IMAGE);
        }
		else if (this.images != null)
		{
			imageUrl = this.images.getOptimalUrlForWidth(width);
		}
		
		return imageUrl;
	}
	
	@Override
	public Intent getIntent(Context context)
	{
		// Starts from the base intent and only swaps its target class, so whatever the base intent
		// carries is kept.
		Intent intent = super.getIntent(context);

		// check if we should use Amazon Map
		if (LocationUtil.getMapProvider() == LocationUtil.MapProvider.AMAZON)
		{
			intent.setClass(context, AmazonEventMapActivity.class);
		}
		
		return intent;
	}

	@Override
	public FeedParser getParser()
	{
		// A new parser is created on each call, so parse state is never shared between loads.
		FeedParser parser = new EventDetailParser();
		return parser;
	}

	public String printDuration() 
	{
		return "finish";
	}
}
