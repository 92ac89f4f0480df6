/*
 * Builds the event detail screen for an EventDetailHandler: createView picks a layout with or
 * without a header image, sets the view width and inflates the root, and populate then fills the
 * header and appends item rows. Rows are added in a fixed order: map, date, location, first item
 * group, description, second item group, sharing. The header image is fetched into the bitmaps
 * list, and imageLoadComplete either shows it directly or hands it to a background task. One
 * onClick method dispatches by view id to item navigation, a calendar insert intent or a maps view
 * intent.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.CalendarContract;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmetra.thechurchapp.dataObjects.EventItem;
import com.lanmetra.thechurchapp.handlers.browser.ExternalBrowserHandler;
import com.lanmetra.thechurchapp.handlers.browser.InternalBrowserHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.thechurchapp.handlers.location.Location;
import com.lanmetra.thechurchapp.handlers.sharing.SharingView;
import com.lanmetra.thechurchapp.handlers.system.PhoneHandler;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.DisplayUtil;
import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.LogoLoader;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.ViewUtil;
import com.lanmetra.widgets.TypefaceTextView;
import com.lanmetra.widgets.map.DetailViewBase;
import com.lanmetra.widgets.map.LocationMapView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class EventDetailLayout extends DetailViewBase implements View.OnClickListener, ImageLoader.ImageLoadListener
{
	public EventDetailLayout(EventDetailHandler handler, Context context)
	{
		super(context);
		
		// The bitmaps list is created once here and reused for every image load; loadHeaderImage
		// clears it before each fetch.
		this.handler = handler;
		this.context = context;
		bitmaps = new ArrayList<Bitmap>();
	}
	
	/**
	 * Set by createView to the smallest screen side in portrait or half the display width
	 * otherwise; it sizes the header and is passed to the handler to choose an image.
	 */
	private int viewWidth = 0;
	/**
	 * Chosen in createView; a non-null value selects the image layout, and only that layout leads
	 * to loadHeaderImage, which dereferences it.
	 */
	private URL imageUrl = null;
	/**
	 * Zero until createView runs; bindHeader and buildContent compare it against the two layout
	 * ids, so populate depends on createView having run first.
	 */
	private int layoutId = 0;
	
	public EventDetailHandler handler;
	protected Context context;
	/**
	 * Filled by ImageLoader.loadIntoList; only index 0 is read when a load completes.
	 */
	ArrayList<Bitmap> bitmaps;

	/**
	 * Appends one row per navigation item in the group at index, in list order; a missing group or
	 * item list adds nothing. Rows whose item has a navigation handler become clickable and route
	 * their clicks through onClick.
	 */
	private void addItemGroup(int index)
	{
		EventDetailHandler handler = (EventDetailHandler) this.handler;
		if (handler == null) return;
		
		ViewGroup itemsContainer = (ViewGroup) rootView.findViewById(R.id.itemsContainer);
		
		List<NavigationItem> navigationItems = null;
		if (handler.itemGroups != null)
		{
			navigationItems = handler.itemGroups.getItems(index);
		}
		
		if (navigationItems != null)
		{
			for (NavigationItem item : navigationItems)
			{
				View detailLayout = ViewUtil.inflateLayout(R.layout.detail_item, null, context);
				ViewUtil.setTextAndVisibility(detailLayout, android.support.v7.mediarouter.R.id.title, item.name, false);
				ViewUtil.setTextAndVisibility(detailLayout, R.id.subtitle, item.subtitle, false);
				
				// Items without a subtitle get the title styling applied to their title view.
				if (StringUtils.isEmpty(item.subtitle))
				{
					ViewUtil.styleTextView(detailLayout, android.support.v7.mediarouter.R.id.title);
				}
				
				// set handling
				NavigationHandler itemHandler = item.getNavigationHandler();
				if (itemHandler != null)
				{
					// The tag carries the item to onClick, which reads it back to find the handler
					// to navigate with.
					detailLayout.setTag(item);
					detailLayout.setClickable(true);
					detailLayout.setOnClickListener(this);
					TypefaceTextView textView = (TypefaceTextView) detailLayout.findViewById(R.id.subtitle);
					textView.setTextColor(0xff1d8dfe);
					// For these three handler kinds the subtitle is kept to one line with a
					// horizontal fading edge instead of wrapping.
					if (itemHandler instanceof ExternalBrowserHandler ||
						itemHandler instanceof InternalBrowserHandler ||
						itemHandler instanceof PhoneHandler)
					{
						textView.setSingleLine(true);
						textView.setFadingEdge(TypefaceTextView.FadingEdge.HORIZONTAL);
					}
				}
				itemsContainer.addView(detailLayout);
			}
		}
	}
	
	/**
	 * Fills the title, subtitle and time in the header's info container, then wires or hides the
	 * calendar button. Returns early when the layout has no header container or the handler is
	 * null.
	 */
	private void bindHeader()
	{
		EventDetailHandler handler = (EventDetailHandler) this.handler;
		
		ViewGroup headerContainer = (ViewGroup) rootView.findViewById(R.id.headerContainer);
		if (headerContainer == null || handler == null) return;
		
		// Only the image layout loads artwork; the no-image layout was chosen precisely because
		// there was no image URL.
		if (this.layoutId == R.layout.event_detail)
		{
			loadHeaderImage();
		}
			
		View infoContainer = headerContainer.findViewById(R.id.infoContainer);

		// Without an image, the info block is centred vertically with no margins and its text
		// shadows are cleared.
		if (this.layoutId == R.layout.event_detail_no_image)
		{
			// set the infoContainer's parameters when there is no image
			RelativeLayout.LayoutParams infoContainerLayoutParams = (RelativeLayout.LayoutParams) infoContainer.getLayoutParams();
			// Passing 0 to addRule removes any bottom alignment, so the CENTER_VERTICAL rule added
			// next decides the position.
			infoContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			infoContainerLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			infoContainerLayoutParams.topMargin = 0;
			infoContainerLayoutParams.bottomMargin = 0;
			infoContainer.setLayoutParams(infoContainerLayoutParams);
			
			int[] textViewIds = { android.support.v7.mediarouter.R.id.title, R.id.subtitle, android.support.v7.mediarouter.R.id.time };
			for (int textViewId : textViewIds)
			{
				TextView textView = (TextView) infoContainer.findViewById(textViewId);
				if (textView != null)
				{
					textView.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
				}
			}
		}
		
		ViewUtil.setTextAndVisibility(infoContainer, android.support.v7.mediarouter.R.id.title, handler.title, true);
		ViewUtil.setTextAndVisibility(infoContainer, R.id.subtitle, handler.subtitle, true);
		
		String time = handler.getDateDescription();
		// The date line is shown only when the title or the subtitle is empty: with title "Picnic"
		// and subtitle "Park", time is passed as null.
		if (StringUtils.isNotEmpty(handler.title) && StringUtils.isNotEmpty(handler.subtitle)) time = null;
		ViewUtil.setTextAndVisibility(infoContainer, android.support.v7.mediarouter.R.id.time, time, true);
		
		// reposition the time label to avoid the gap when the subtitle is hidden
		TypefaceTextView subtitleText = (TypefaceTextView) infoContainer.findViewById(R.id.subtitle);
		TypefaceTextView timeText = (TypefaceTextView) infoContainer.findViewById(android.support.v7.mediarouter.R.id.time);
		// When the subtitle is GONE but the time is visible, the time's top margin is replaced by
		// the dimension resource so no gap is left.
		if (subtitleText != null && timeText != null && subtitleText.getVisibility() == View.GONE && timeText.getVisibility() != View.GONE)
		{
		    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) timeText.getLayoutParams();
		    int paddingDimen = context.getResources().getDimensionPixelSize(R.dimen.event_detail_time_no_subtitle_margin_top);
		    params.setMargins(0, paddingDimen, 0, 0);
		    timeText.setLayoutParams(params);
		}

		View calendarButton = infoContainer.findViewById(R.id.calendar);
		// The button is wired only when the first event has a start date, the same check onClick
		// makes before building the calendar intent.
		if (handler.events != null && handler.events.size() > 0 && handler.events.get(0).startDate != null)
		{
            calendarButton.setOnClickListener(this);
		}
		else
		{
			calendarButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sizes the header, shows a logo loader and starts the download into bitmaps; the result
	 * arrives in imageLoadComplete because this object is passed as the listener.
	 */
	private void loadHeaderImage()
	{
		ViewGroup headerContainer = (ViewGroup) rootView.findViewById(R.id.headerContainer);
		
		// -2 and -1 are WRAP_CONTENT and MATCH_PARENT; in landscape the header keeps matching its
		// parent's height and only the artwork gets a fixed height.
		int loaderHeight = -2;
		int headerHeight = -1;

		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			// Height is 0.5625 of the width: a portrait viewWidth of 720 gives a 405-pixel header
			// and loader.
			loaderHeight = headerHeight = (int) (viewWidth * 0.5625f);
		}
		else 
		{
			// size to the wide image
			ImageView artwork = (ImageView) headerContainer.findViewById(R.id.artwork);
			
			// With no artwork view in landscape, the loader keeps the wrap-content height.
			if (artwork != null)
			{
				ViewGroup.LayoutParams artworkLayoutParams = artwork.getLayoutParams();
				artworkLayoutParams.height = (int) (viewWidth * 0.5625f);
				artwork.setLayoutParams(artworkLayoutParams);
				
				loaderHeight = artworkLayoutParams.height;
			}
		}

		ViewGroup.LayoutParams headerLayoutParams = headerContainer.getLayoutParams();
		headerLayoutParams.width = viewWidth;
		headerLayoutParams.height = headerHeight;
		headerContainer.setLayoutParams(headerLayoutParams);
		
		// Show the Loader
		LogoLoader.showLogoLoaderWithColor(headerContainer, viewWidth, loaderHeight, R.color.event_detail_header_logo_loader);
		
		// load the image
		bitmaps.clear();
		ImageLoader.loadIntoList(bitmaps, this.imageUrl.toString(), true, this);
	}

	/**
	 * Removes existing rows first so a repeated populate does not duplicate them, then appends
	 * each section in display order; each add method skips its row when its data is absent.
	 */
	private void buildContent()
	{
		// clear the existing content
		ViewGroup itemsContainer = (ViewGroup) rootView.findViewById(R.id.itemsContainer);
		itemsContainer.removeAllViews();
		
		if (this.layoutId == R.layout.event_detail_no_image)
		{
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemsContainer.getLayoutParams();
			// Without the header image, the rows container is set to the smallest screen side in
			// width.
			params.width = DisplayUtil.getSmallestScreenSide();
			itemsContainer.setLayoutParams(params);
		}
		
		addMapItem();
		addDateItem();
		addLocationItem();
		addItemGroup(0);
		addDescriptionItem();
		addItemGroup(1);
		addSharingItem();
	}
	
	/**
	 * Moves the shared map view into a new row. If the map is GONE the row becomes a clickable
	 * directions link; otherwise pins are added when the location has a position. Nothing is added
	 * when the location is missing or invalid.
	 */
	private void addMapItem()
	{
		if (handler == null || handler.location == null || !handler.location.isValid()) return;
		
		// The map view may still be attached from an earlier build, and a view can have only one
		// parent, so it is detached before being added again.
		ViewGroup parent = (ViewGroup) this.mapView.getParent();
		if (parent != null)
		{
			parent.removeView(this.mapView);
		}
		
		ViewGroup itemsContainer = (ViewGroup) rootView.findViewById(R.id.itemsContainer);
		
		ViewGroup detailLayout = (ViewGroup) ViewUtil.inflateLayout(R.layout.detail_item, null, context);
		
		ViewGroup contentLayout = (ViewGroup) detailLayout.findViewById(R.id.detailItemContent);
		contentLayout.removeAllViews();
		contentLayout.setPadding(0, 0, 0, 0);
		contentLayout.addView(this.mapView);
		
		itemsContainer.addView(detailLayout);
		
		if (this.mapView.getVisibility() == View.GONE)
		{
			// if the map isn't available, display the directions link instead
			ViewUtil.setTextAndVisibility(detailLayout, android.support.v7.mediarouter.R.id.title, context.getResources().getString(R.string.directions_field_text), false);
			
			// Reusing the mapClickView id makes onClick open the maps intent for this row as well.
			detailLayout.setId(R.id.mapClickView);
			detailLayout.setClickable(true);
			detailLayout.setOnClickListener(this);
		}
		else if (handler.location.hasPosition())
		{
			// wait to make sure the layout params have been measured into the map view, then add its annotation pins
			addMapPins();
		}
	}
	
	/**
	 * Sets the single event location as the pin list, then registers a MapPreDrawListener on the
	 * map's view tree observer, which is invoked before the next draw pass.
	 */
	private void addMapPins()
	{
		this.mapView.setLocationPins(Arrays.asList(new Location[] { handler.location }));
		this.mapView.getViewTreeObserver().addOnPreDrawListener(new MapPreDrawListener(this));
	}

	/**
	 * Adds a "Location" row with the formatted description; it is skipped when the handler, the
	 * location or the description is null.
	 */
	private void addLocationItem()
	{
		if (handler == null || handler.location == null) return;
		
		String locationText = handler.location.getFormattedDescription();
		
		if (locationText == null) return;
		
		ViewGroup itemsContainer = (ViewGroup) rootView.findViewById(R.id.itemsContainer);
		
		ViewGroup detailLayout = (ViewGroup) ViewUtil.inflateLayout(R.layout.detail_item, null, context);
		
		ViewUtil.setTextAndVisibility(detailLayout, android.support.v7.mediarouter.R.id.title, "Location", false);
		
		TypefaceTextView textView = (TypefaceTextView) detailLayout.findViewById(R.id.subtitle);
		if (textView != null)
		{
	        textView.setText(locationText);
	        // setTextIsSelectable exists only from Honeycomb on, so older versions show plain
	        // text.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	        {
	        	textView.setTextIsSelectable(true);
	        }
		}
		
		itemsContainer.addView(detailLayout);
	}

	/**
	 * Adds a "Date/Time" row from the first event's date description; a null or empty description
	 * adds nothing.
	 */
	private void addDateItem()
	{
		if (handler == null) return;
		
		String dateText = handler.getDateDescription();
		
		if (!StringUtils.isNotEmpty(dateText)) return;
		
		ViewGroup itemsContainer = (ViewGroup) rootView.findViewById(R.id.itemsContainer);
		
		ViewGroup detailLayout = (ViewGroup) ViewUtil.inflateLayout(R.layout.detail_item, null, context);
		
		ViewUtil.setTextAndVisibility(detailLayout, android.support.v7.mediarouter.R.id.title, "Date/Time", false);
		ViewUtil.setTextAndVisibility(detailLayout, R.id.subtitle, dateText, false);
		
		itemsContainer.addView(detailLayout);
	}

	/**
	 * Adds a row of sharing buttons with the row's background and foreground removed; it is
	 * skipped when there is no sharing data or when the handler has action sheet data.
	 */
	private void addSharingItem()
	{
		if (handler == null || handler.sharing == null || handler.hasActionSheetData() == true) return;
		
		SharingView sharingView = new SharingView(context, null);
		sharingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		sharingView.setGravity(Gravity.CENTER);
		sharingView.setStyle(1);
		sharingView.setSharing(handler.sharing);
		
		ViewGroup itemsContainer = (ViewGroup) rootView.findViewById(R.id.itemsContainer);
		
		ViewGroup detailLayout = (ViewGroup) ViewUtil.inflateLayout(R.layout.detail_item, null, context);
		
		// remove background color and border
		FrameLayout frameLayout = (FrameLayout) detailLayout.findViewById(R.id.detailItemFrame);
		frameLayout.setBackgroundResource(0);
		frameLayout.setForeground(null);
		
		// add sharing buttons
		ViewGroup contentLayout = (ViewGroup) detailLayout.findViewById(R.id.detailItemContent);
		contentLayout.addView(sharingView);
		
		itemsContainer.addView(detailLayout);
	}
	
	/**
	 * Shows the description as the row's title text with title styling, and skips the row when the
	 * description is empty.
	 */
	private void addDescriptionItem()
	{
		if (handler == null || StringUtils.isNotEmpty(handler.description) == false) return;
		
		ViewGroup itemsContainer = (ViewGroup) rootView.findViewById(R.id.itemsContainer);
		
		ViewGroup detailLayout = (ViewGroup) ViewUtil.inflateLayout(R.layout.detail_item, null, context);
		
		ViewUtil.setTextAndVisibility(detailLayout, android.support.v7.mediarouter.R.id.title, handler.description, false);
		ViewUtil.styleTextView(detailLayout, android.support.v7.mediarouter.R.id.title);
		itemsContainer.addView(detailLayout);
	}
	
	/**
	 * Must follow createView, which sets rootView, layoutId and imageUrl used here; the header is
	 * bound before the rows are built.
	 */
	@Override
	public void populate()
	{
		bindHeader();
		buildContent();
	}
	
	/**
	 * Turns interactivity off before calling the base configuration, then disables the map and
	 * sets a 0.30 height ratio and rounded corners. A full-size clickable overlay with the
	 * mapClickView id receives taps, so onClick can open the maps intent.
	 */
	@Override
	public void configureMap(LocationMapView mapView)
	{
		mapView.interactive = false;
		super.configureMap(mapView);
		
		this.mapView.setEnabled(false);
		this.mapView.setHeightRatio(0.30f);
		this.mapView.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.event_detail_map_item_corner_radius));
		
		View mapClickView = new View(context);
		mapClickView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mapClickView.setId(R.id.mapClickView);
		mapClickView.setClickable(true);
		mapClickView.setOnClickListener(this);
		this.mapView.addView(mapClickView);
	}

	/**
	 * Chooses the view width, asks the handler for an image URL at that width, and inflates the
	 * image layout when a URL exists and the no-image layout otherwise.
	 */
	@Override
	public View createView()
	{
		// determine the appropriate header layout
		boolean isPortrait = (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		
		// Landscape uses half the display width, so a display 1920 pixels wide gives a viewWidth
		// of 960.
		this.viewWidth = (isPortrait) ? DisplayUtil.getSmallestScreenSide() : (int) (0.50f * DisplayUtil.getDisplayMetrics().widthPixels);
		
		EventDetailHandler handler = (EventDetailHandler) this.handler;
		this.imageUrl = (handler != null) ? handler.getImageUrl(this.viewWidth) : null;
		
		this.layoutId = (this.imageUrl != null) ? R.layout.event_detail : R.layout.event_detail_no_image;
		
		rootView = ViewUtil.inflateLayout(this.layoutId, null, context);
		
		// The map view is set up only after rootView has been assigned.
		this.setupMapView();
		
		return rootView;
	}
	
	// PHOTO LOAD LISTENER
	
	@Override
	public void imageDownloadFailed(ImageView imageView)
	{
		// do nothing
	}

	@Override
	public void imageLoadComplete(ImageView imageView, boolean fromCache)
	{
		ImageView artwork = (ImageView) rootView.findViewById(R.id.artwork);
		ImageView backgroundArtwork = (ImageView) rootView.findViewById(R.id.background_artwork);
		
		// Leaves the header unchanged when the layout has no artwork view or no bitmap was stored.
		if (artwork == null || this.bitmaps.size() == 0) return;
		
		if (backgroundArtwork == null)
		{
			// use the image directly when there is no background view
			artwork.setImageBitmap(this.bitmaps.get(0));
		}
		else
		{
			// prepare both images off the main thread
			AsyncTask<Object, Void, Bitmap> task = new ImageLoadTask(this, artwork, backgroundArtwork);
			Bitmap originalBitmap = bitmaps.get(0);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, originalBitmap);
			}
			else
			{
				task.execute(originalBitmap);
			}
		}
	}

	/**
	 * Dispatches by view id. A detailItem view navigates with its tagged item's handler, the
	 * calendar button builds an event intent for the first event, and mapClickView opens the
	 * location's maps URI.
	 */
	@Override
	public void onClick(View view)
	{
		EventDetailHandler handler = (EventDetailHandler) this.handler;
		if (handler == null) return;
		
		switch (view.getId())
		{
		case R.id.detailItem:
			NavigationItem item = (NavigationItem) view.getTag();
			NavigationHandler itemHandler = (item != null) ? item.getNavigationHandler() : null;
			if (itemHandler != null) itemHandler.navigate(context);
			break;
		case R.id.calendar:
			if (handler.events != null && handler.events.size() != 0) 
			{
				EventItem eventItem = handler.events.get(0);
				if (eventItem.startDate != null)
				{
					// calculate endDate for event
					Date endDate = eventItem.getCalendarEndDate();
					
					String eventLocation = (handler.location != null) ? handler.location.getFormattedDescription() : null;
					
					Intent calendarIntent;
					// From Ice Cream Sandwich on, an insert intent with CalendarContract extras is
					// used; earlier versions get an edit intent with the event MIME type and plain
					// string keys.
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					{
						// createEvent handler for ICS+
						calendarIntent = new Intent(Intent.ACTION_INSERT)
					        .setData(CalendarContract.Events.CONTENT_URI)
					        .putExtra(CalendarContract.Events.ALL_DAY, eventItem.allDay)
					        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, eventItem.startDate.getTime());
						
						if (endDate != null)
						{
							calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate.getTime());
						}
						
						// The title, description and location extras are added only when they have
						// values.
						if (StringUtils.isNotEmpty(handler.title))
						{
							calendarIntent.putExtra(CalendarContract.Events.TITLE, handler.title);
						}
							
						if (handler.getCalendarEventDescription() != null)
						{
							calendarIntent.putExtra(CalendarContract.Events.DESCRIPTION, handler.getCalendarEventDescription());
						}
						
						if (handler.location != null && eventLocation != null)
						{
							calendarIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, eventLocation);
						}
					}
					else
					{
						// createEvent handler for versions prior to ICS
						calendarIntent = new Intent(Intent.ACTION_EDIT);
						calendarIntent.setType("vnd.android.cursor.item/event");
				    	calendarIntent.putExtra("allDay", eventItem.allDay);
				    	calendarIntent.putExtra("beginTime", eventItem.startDate.getTime());
				    	
				    	if (endDate != null)
				    	{
				    		calendarIntent.putExtra("endTime", endDate.getTime());
				    	}
				    	
				    	if (StringUtils.isNotEmpty(handler.title))
				    	{
				    		calendarIntent.putExtra("title", handler.title);
				    	}
				    	
				    	if (handler.getCalendarEventDescription() != null)
				    	{
				    		calendarIntent.putExtra("description", handler.getCalendarEventDescription());
				    	}
				    	
				    	if (handler.location != null && eventLocation != null)
				    	{
				    		calendarIntent.putExtra("eventLocation", eventLocation);
				    	}
					}
					
					context.startActivity(calendarIntent);
				}
			}
			break;
		case R.id.mapClickView:
	        // A generic view intent is used, so any installed app that handles the maps URI can
	        // open it.
	        Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW, handler.location.getGoogleMapsUri());
	        context.startActivity(mapIntent);
			break;
		default:
			break;
		}
	}
}
