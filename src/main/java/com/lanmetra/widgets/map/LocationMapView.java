package com.lanmetra.widgets.map;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.handlers.location.Location;
import com.lanmetra.util.LocationUtil;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A map of location pins. No map library is available, so the map is drawn plainly: a map-coloured
 * box that lists one marker and label per pin. While the map is interactive and enabled, a tap on
 * a pin selects it and a tap elsewhere on a clickable map clears the selection; both are reported
 * to the OnSelectionChangedListener. The centre and zoom are kept as a map would keep them.
 * Without a map provider on the device (LocationUtil.getMapProvider() is NONE) no map can be shown:
 * the view stays GONE, and the screens that hold it offer directions instead.
 */
public class LocationMapView extends FrameLayout
{
	public interface OnSelectionChangedListener
	{
		void onSelectionChanged(int index);
	}

	private static final int MAP_COLOR = 0xffe8e4d8;
	private static final int PIN_COLOR = 0xffd23c32;
	private static final int SELECTED_PIN_COLOR = 0xff1d8dfe;
	private static final int LABEL_COLOR = 0xff333333;
	private static final int DEFAULT_ZOOM = 14;

	public double latitude;
	public double longitude;
	public int zoom;
	/**
	 * Whether the user can select pins; set it before the map is configured.
	 */
	public boolean interactive = true;

	private final LinearLayout pinContainer;
	private final GradientDrawable mapBackground;
	private List<Location> locations = new ArrayList<Location>();
	/**
	 * -1 means no pin is selected; any other value indexes locations.
	 */
	private int selectedIndex = -1;
	/**
	 * Both ratios at 0 leave the measured size to the specs alone.
	 */
	private float heightRatio = 0;
	private float widthRatio = 0;
	private OnSelectionChangedListener selectionListener = null;

	/**
	 * A map made in code, on the application context.
	 */
	public LocationMapView()
	{
		this(TheChurchApp.getAppContext());
	}

	public LocationMapView(Context context)
	{
		this(context, null);
	}

	public LocationMapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		mapBackground = new GradientDrawable();
		mapBackground.setColor(MAP_COLOR);
		// setBackgroundDrawable works on every API level; setBackground exists only from API 16
		// on.
		setBackgroundDrawable(mapBackground);

		pinContainer = new LinearLayout(context);
		pinContainer.setOrientation(LinearLayout.VERTICAL);
		pinContainer.setGravity(Gravity.CENTER);
		int padding = ViewUtil.dpToPx(8);
		pinContainer.setPadding(padding, padding, padding, padding);
		addView(pinContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Only the visibility changes: pins, centre and selection are still kept, so callers
		// behave the same.
		if (LocationUtil.getMapProvider() == LocationUtil.MapProvider.NONE)
		{
			setVisibility(GONE);
		}
	}

	// Map state
	// --------------------------------------------------------------------------

	/**
	 * Makes the map ready: with no centre yet, it centres on the first pin that has a position.
	 */
	public void initializeMap()
	{
		// (0, 0) counts as no centre yet, so a map set to exactly (0, 0) is centred on the first
		// pin again. If no pin has a position, the centre stays at (0, 0).
		if (latitude == 0 && longitude == 0)
		{
			for (Location location : locations)
			{
				if (location.hasPosition())
				{
					// A zoom already set is kept; 0 means none, so DEFAULT_ZOOM (14) applies.
					setCenter(location.getLatitude(), location.getLongitude(), (zoom != 0) ? zoom : DEFAULT_ZOOM);
					break;
				}
			}
		}
		// Rebuilding the pins here picks up any change to interactive made before the map was
		// configured.
		showPins();
	}

	public void setCenter(double latitude, double longitude, int zoom)
	{
		this.latitude = latitude;
		this.longitude = longitude;
		this.zoom = zoom;
		invalidate();
	}

	/**
	 * Brings the pin into view: the map centres on it. The covered areas (parts of the map hidden
	 * by other views) need no handling, as every pin is listed in the visible part.
	 */
	public void focusLocation(int index, List<Rect> coveredAreas)
	{
		// An index out of range, or a pin with no position, leaves the centre as it is.
		if (index >= 0 && index < locations.size())
		{
			Location location = locations.get(index);
			if (location.hasPosition())
			{
				setCenter(location.getLatitude(), location.getLongitude(), (zoom != 0) ? zoom : DEFAULT_ZOOM);
			}
		}
	}

	public boolean hasSize()
	{
		return getWidth() > 0 && getHeight() > 0;
	}

	// Pins and selection
	// --------------------------------------------------------------------------

	public void setLocationPins(List<Location> locations)
	{
		// The list is copied, so later changes to the caller's list don't reach the pins; null
		// gives an empty map.
		this.locations = (locations != null) ? new ArrayList<Location>(locations) : new ArrayList<Location>();
		// A selection still in range is kept, even if that index now holds a different location.
		if (selectedIndex >= this.locations.size())
		{
			selectedIndex = -1;
		}
		showPins();
	}

	/**
	 * Marks the pin as selected (a negative index clears the selection) without reporting it.
	 */
	public void selectLocation(int index)
	{
		// Any index out of range clears the selection, not only a negative one.
		selectedIndex = (index >= 0 && index < locations.size()) ? index : -1;
		showPins();
	}

	public void setOnSelectionChangedListener(OnSelectionChangedListener listener)
	{
		this.selectionListener = listener;
	}

	private boolean acceptsSelection()
	{
		return interactive && isEnabled();
	}

	private void onPinClicked(int index)
	{
		if (acceptsSelection())
		{
			selectLocation(index);
			if (selectionListener != null)
			{
				selectionListener.onSelectionChanged(selectedIndex);
			}
		}
	}

	/**
	 * A tap on the map itself (not on a pin) clears the selection.
	 */
	@Override
	public boolean performClick()
	{
		// super runs the map's own click listener, if any, and returns true only when one ran.
		boolean handled = super.performClick();
		// With nothing selected the tap reports nothing and changes nothing.
		if (acceptsSelection() && selectedIndex >= 0)
		{
			selectLocation(-1);
			if (selectionListener != null)
			{
				selectionListener.onSelectionChanged(-1);
			}
			handled = true;
		}
		return handled;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// Rebuilt so the pins gain or lose their click listeners along with the enabled state.
		showPins();
	}

	private void showPins()
	{
		// pinContainer is null until the constructor assigns it, so a call made before then (e.g.
		// from the superclass constructor) must do nothing.
		if (pinContainer == null)
		{
			return;
		}
		// The pins are rebuilt from scratch on every change; no pin view is reused.
		pinContainer.removeAllViews();
		int markerSize = ViewUtil.dpToPx(12);

		for (int i = 0; i < locations.size(); i++)
		{
			Location location = locations.get(i);
			boolean selected = (i == selectedIndex);

			TextView pin = new TextView(getContext());
			pin.setText(getPinLabel(location));
			pin.setTextColor(LABEL_COLOR);
			pin.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
			pin.setGravity(Gravity.CENTER_VERTICAL);
			pin.setSingleLine(true);
			pin.setCompoundDrawablePadding(ViewUtil.dpToPx(6));
			pin.setPadding(0, ViewUtil.dpToPx(4), 0, ViewUtil.dpToPx(4));
			pin.setSelected(selected);

			Drawable marker = location.getMapPin();
			// A selected pin always gets the plain dot in the selected colour, whatever marker its
			// location has; a location with no marker gets a dot in the pin colour.
			if (marker == null || selected)
			{
				GradientDrawable dot = new GradientDrawable();
				dot.setShape(GradientDrawable.OVAL);
				dot.setColor(selected ? SELECTED_PIN_COLOR : PIN_COLOR);
				marker = dot;
			}
			else
			{
				// A new instance from the shared constant state, so the bounds set below don't
				// change the location's own drawable.
				marker = marker.getConstantState() != null ? marker.getConstantState().newDrawable() : marker;
			}
			// setCompoundDrawables draws nothing for a drawable without bounds.
			marker.setBounds(0, 0, markerSize, markerSize);
			pin.setCompoundDrawables(marker, null, null, null);

			if (acceptsSelection())
			{
				// The listener holds this pin's index; the pins are rebuilt whenever the list or
				// the selection changes, so the index stays in step.
				pin.setOnClickListener(new PinClickListener(this, i));
			}
			else
			{
				// A tap on a pin that isn't clickable goes on to the map.
				pin.setClickable(false);
			}

			pinContainer.addView(pin, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private static String getPinLabel(Location location)
	{
		// The label is the title, else the full address, else the coordinates to 4 places, e.g.
		// "51.5074, -0.1278". String.format uses the default locale, so the decimal sign may be a
		// comma.
		if (StringUtils.isNotEmpty(location.title))
		{
			return location.title;
		}
		String address = location.getCompleteAddress();
		return StringUtils.isNotEmpty(address) ? address : String.format("%.4f, %.4f", location.getLatitude(), location.getLongitude());
	}

	private static final class PinClickListener implements View.OnClickListener
	{
		final LocationMapView map;
		final int index;

		PinClickListener(LocationMapView map, int index)
		{
			this.map = map;
			this.index = index;
		}

		@Override
		public void onClick(View v)
		{
			map.onPinClicked(index);
		}
	}

	// Size and shape
	// --------------------------------------------------------------------------

	/**
	 * The height as a share of the width (0 for none).
	 */
	public void setHeightRatio(float heightRatio)
	{
		this.heightRatio = heightRatio;
		requestLayout();
	}

	/**
	 * The width as a share of the height (0 for none).
	 */
	public void setWidthRatio(float widthRatio)
	{
		this.widthRatio = widthRatio;
		requestLayout();
	}

	public void setCornerRadius(int cornerRadius)
	{
		mapBackground.setCornerRadius(cornerRadius);
		invalidate();
	}

	/**
	 * Like a map, the view takes all the space it is offered; a ratio then fixes one side from
	 * the other.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// AT_MOST (wrap_content) becomes EXACTLY, so the map takes the whole size offered.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST)
		{
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
		}
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST)
		{
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
		}

		// heightRatio wins when both ratios are set. Width 300 with heightRatio 0.5 gives height
		// 150; the int cast truncates, so width 301 also gives 150.
		if (heightRatio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED)
		{
			int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * heightRatio);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		else if (widthRatio > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED)
		{
			// Used only when heightRatio is 0 or the width is unspecified. Height 200 with
			// widthRatio 1.5 gives width 300.
			int width = (int) (MeasureSpec.getSize(heightMeasureSpec) * widthRatio);
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
