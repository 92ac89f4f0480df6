/*
 * Holds one place: its title, coordinates, ordered address lines and extra field rows. Parser
 * listeners fill it through its setters and add methods. It is parcelled field by field, and it is
 * ordered for sorting by distance from the feed position, or else by title. Its formatting methods
 * join up to three address lines into single-line, multi-line and titled text, and they build a
 * Google Maps link that gives directions when the device position is known.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.dataObjects.FieldItem;
import com.lanmetra.util.LocationUtil;
import com.lanmetra.util.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Location implements Parcelable, Comparable<Location>
{
	private static final String TAG = "Location";

	@Expose
	public String title;
	@Expose
	private double latitude;
	@Expose
	private double longitude;
	@Expose
	private ArrayList<String> address;
	@Expose
	private ArrayList<FieldItem> items;

	/**
	 * The map pin is not part of the parcel or the exposed fields, so it is lost when the object
	 * is rebuilt from a Parcel.
	 */
	private Drawable mapPin = null;

	public Location()
	{
		super();
		address = new ArrayList<String>();
		items = new ArrayList<FieldItem>();
	}

	public void addAddressLine(String line)
	{
		address.add(line);
	}

	public void addFieldItems(List<FieldItem> items)
	{
		this.items.addAll(items);
	}

	@Override
	public int compareTo(Location another)
	{
		int comparison = 0;

		float distanceFromLast = LocationUtil.distanceFromFeed(this);

		if (distanceFromLast >= 0)
		{
			// Locations are ordered by their exact distance from the last position.
			comparison = Float.compare(distanceFromLast, LocationUtil.distanceFromFeed(another));
		}

		else if (title != null && another.title != null)
		{
			comparison = title.compareTo(another.title);
		}

		return comparison;
	}

	/**
	 * Takes a 1-based line number. A number beyond the stored lines gives an empty string. For
	 * example, with two stored lines, getAddressLine(3) returns "".
	 */
	public String getAddressLine(int line)
	{
		int index = --line;
		String addressLine = null;

		if (index < address.size())
		{
			addressLine = address.get(index);
		}

		return (addressLine == null) ? "" : addressLine;
	}

	/**
	 * Always fills exactly three slots, with missing lines as empty strings, and trims the outer
	 * whitespace. For example, lines "1 Main St" and "Springfield" with "%s %s %s" give "1 Main St
	 * Springfield " before trimming, then "1 Main St Springfield".
	 */
	private String getFormattedAddress(String format)
	{
		String addressLine1 = getAddressLine(1);
		String addressLine2 = getAddressLine(2);
		String addressLine3 = getAddressLine(3);

		String formattedAddress = String.format(format, addressLine1, addressLine2, addressLine3).trim();

		return formattedAddress;
	}

	public String getCompleteAddress()
	{
		return getFormattedAddress("%s %s %s");
	}

	/**
	 * Puts the lines on separate rows with the platform line separator. It returns null rather
	 * than an empty string when no line has text, and callers test for null to hide the address.
	 */
	public String getDisplayAddress()
	{
		String formattedAddress = getFormattedAddress("%s%n%s%n%s");

		if (!StringUtils.isNotEmpty(formattedAddress))
		{
			formattedAddress = null;
		}

		return formattedAddress;
	}

	/**
	 * With a title and an address, the result is the title, a newline, then the address. A title
	 * alone is returned as is, and an address alone is kept. With neither, the result is null.
	 */
	public String getFormattedDescription()
	{
		String description = getDisplayAddress();

		boolean hasTitle = StringUtils.isNotEmpty(title);
		boolean hasDisplayAddress = StringUtils.isNotEmpty(description);

		if (hasTitle && hasDisplayAddress)
		{
			description = String.format("%s%n%s", title, description);
		}

		else if (hasTitle)
		{
			description = title;
		}

		else if (!hasDisplayAddress)
		{
			description = null;
		}

		return description;
	}

	/**
	 * Picks one of four query shapes. With a device position, it asks for directions from that
	 * point to the encoded address, and adds the stored coordinates if the location has them.
	 * Without one, it searches for the address at zoom 16, centred on the stored coordinates if
	 * the location has them. Locale.US keeps the decimal point in the coordinates whatever the
	 * device language.
	 */
	public Uri getGoogleMapsUri()
	{
		String uri = null;
		android.location.Location currentLocation = LocationUtil.getInstance().getLocation(null);

		if (currentLocation != null)
		{
			if (hasPosition())
			{
				uri = String.format(Locale.US, "%s?saddr=%f,%f&daddr=%s&sll=%f,%f", "http://maps.google.com/maps",
						currentLocation.getLatitude(), currentLocation.getLongitude(),
						URLEncoder.encode(getCompleteAddress()), latitude, longitude);
			}

			else
			{
				uri = String.format(Locale.US, "%s?saddr=%f,%f&daddr=%s", "http://maps.google.com/maps", currentLocation.getLatitude(),
						currentLocation.getLongitude(), URLEncoder.encode(getCompleteAddress()));
			}
		}

		else
		{
			if (hasPosition())
			{
				uri = String.format(Locale.US, "%s?q=%s&ll=%f,%f&z=16", "http://maps.google.com/maps",
						URLEncoder.encode(getCompleteAddress()), latitude, longitude);
			}

			else
			{
				uri = String.format("%s?q=%s&z=16", "http://maps.google.com/maps", URLEncoder.encode(getCompleteAddress()));
			}
		}

		Log.d(TAG, "Google Maps Uri: " + uri);

		Uri result = null;

		if (uri != null)
		{
			result = Uri.parse(uri);
		}

		return result;
	}

	public List<FieldItem> getItems()
	{
		return items;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public Drawable getMapPin()
	{
		return mapPin;
	}

	public boolean hasAddress()
	{
		return !address.isEmpty();
	}

	/**
	 * A coordinate of exactly 0 on either axis counts as having no position, so a point on the
	 * equator or the prime meridian is treated as unpositioned.
	 */
	public boolean hasPosition()
	{
		boolean result = latitude != 0 && longitude != 0;

		return result;
	}

	/**
	 * A location needs either coordinates or at least one address line to count as valid.
	 */
	public boolean isValid()
	{
		boolean isValid = hasPosition() || hasAddress();

		return isValid;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public void setMapPin(Drawable mapPin)
	{
		this.mapPin = mapPin;
	}

	// ///////////////////////////////////////////////////////////////
	// BEGIN: Parcelable Methods
	// ///////////////////////////////////////////////////////////////

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(title);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeStringList(address);
		dest.writeTypedList(items);
	}

	public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>()
	{
		@Override
		public Location createFromParcel(Parcel in)
		{
			return new Location(in);
		}

		@Override
		public Location[] newArray(int size)
		{
			return new Location[size];
		}
	};

	/**
	 * Reads the fields in the order writeToParcel wrote them. The items list is created first so
	 * that readTypedList has a list to fill.
	 */
	Location(Parcel in)
	{
		title = in.readString();
		latitude = in.readDouble();
		longitude = in.readDouble();
		address = in.createStringArrayList();
		items = new ArrayList<FieldItem>();
		in.readTypedList(items, FieldItem.CREATOR);
	}
}
