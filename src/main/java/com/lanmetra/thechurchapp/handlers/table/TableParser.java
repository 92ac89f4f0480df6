/*
 * Parses a table feed XML string into a TableHandler through android.sax callbacks. parse builds
 * an element tree under a data root, with an optional header and a required table of rows.
 * bindRowElements then attaches a listener to each child element before a single Xml.parse pass
 * fires them in document order. Row listeners write into parser fields and into one TableRow and
 * one ImageUrlStore shared by every row. The row and table end listeners receive the rows list.
 * Any parse failure is logged and rethrown unchecked.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.dataObjects.Header;
import com.lanmetra.thechurchapp.dataObjects.HeaderItem;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.util.ImageUrlStore;
import com.lanmetra.util.ImageUrlStore.ImageKind;

import java.util.ArrayList;
import java.util.List;

public class TableParser implements FeedParser
{
	//	---------------------------------------
	//	Members
	//	---------------------------------------
	
	//	record-level properties
	String handlerName = null, link = null, linkAndroid = null, subtitle = null, alternative = null;
	boolean featured = false;
	
	
	/**
	 * Each header block gets its own HeaderItem and ImageUrlStore, so the banner and the two
	 * featured blocks never share image URLs or names.
	 */
	private void parseHeader(final TableHandler tableHandler, Element headerElement, final int childIndex, final Header.HeaderStyle style)
	{
		final HeaderItem headerItem = new HeaderItem();
		final ImageUrlStore imageUrlStore = new ImageUrlStore();
		
		headerElement.getChild("handler").setEndTextElementListener(new StyleIfAbsentListener(this));
		headerElement.getChild("link").setEndTextElementListener(new FeedUrlIfAbsentListener(this));
		headerElement.getChild("handlerandroid").setEndTextElementListener(new StyleListener(this));
		headerElement.getChild("linkandroid").setEndTextElementListener(new FeedUrlListener(this));

		// The plain image element and the three namespaced ones each get a listener writing into
		// this block's store.
		headerElement.getChild("image").setEndTextElementListener(new ImageNoneListener(this, imageUrlStore));
		headerElement.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/double/", "image").setEndTextElementListener(new DoubleImageListener(this, imageUrlStore));
		headerElement.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/ipad/", "image").setEndTextElementListener(new IpadImageListener(this, imageUrlStore));
		headerElement.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/ipad_double/", "image").setEndTextElementListener(new IpadDoubleImageListener(this, imageUrlStore));
		
		headerElement.getChild("title").setEndTextElementListener(new HeaderItemNameListener(this, headerItem));
		headerElement.getChild("subtitle").setEndTextElementListener(new HeaderItemSubtitleListener(this, headerItem));
		
		// When the block closes, its end listener gets the collected item and URLs, plus the style
		// and index this call was given.
		headerElement.setEndElementListener(new HeaderItemEndListener(this, headerItem, imageUrlStore, tableHandler, style, childIndex));
	}

	/**
	 * Clearing handlerName matters for precedence: HandlerListener writes only while it is null.
	 */
	protected void resetFields()
	{
		handlerName = null;
		link = null;
		linkAndroid = null;
	}
	
	
	protected void bindRowElements(final TableHandler tableHandler, final TableRow tableRow, final List<TableRow> rows,
			final ImageUrlStore thumbnails, final Element handlerElement, final Element rowsElement, final Element rowElement)
	{
		handlerElement.getChild("title").setEndTextElementListener(new HeaderTitleListener(this, tableHandler));
		handlerElement.getChild("tabletitle").setEndTextElementListener(new TableTitleListener(this, tableHandler));
		
		// Banner and firstfeatured both receive index 0; the pre-increment gives secondfeatured 1.
		int index = 0;
		parseHeader(tableHandler, handlerElement.getChild("banner"), index, Header.HeaderStyle.Banner);
		parseHeader(tableHandler, handlerElement.getChild("firstfeatured"), index, Header.HeaderStyle.Featured);
		Element featuredElement = handlerElement.getChild("secondfeatured");
		parseHeader(tableHandler, featuredElement, ++index, Header.HeaderStyle.Featured);
		
		rowElement.getChild("name").setEndTextElementListener(new RowNameIfAbsentListener(this, tableRow));
		rowElement.getChild("nameandroid").setEndTextElementListener(new RowNameListener(this, tableRow));
		rowElement.getChild("alternative").setEndTextElementListener(new RowAlternativeListener(this, tableRow));
		rowElement.getChild("position").setEndTextElementListener(new RowPositionListener(this, tableRow));
		rowElement.getChild("date").setEndTextElementListener(new RowDateListener(this, tableRow));
		rowElement.getChild("icon").setEndTextElementListener(new IconListener(this, thumbnails));
		rowElement.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/double/", "icon").setEndTextElementListener(new DoubleIconListener(this, thumbnails));
		rowElement.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/ipad/", "icon").setEndTextElementListener(new IpadIconListener(this, thumbnails));
		rowElement.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/ipad_double/", "icon").setEndTextElementListener(new IpadDoubleIconListener(this, thumbnails));
		// handlerandroid wins in either order, provided handlerName is null when the row starts.
		// If it comes first, the generic listener skips; if it comes second, it overwrites.
		rowElement.getChild("handler").setEndTextElementListener(new HandlerListener(this));
		rowElement.getChild("handlerandroid").setEndTextElementListener(new HandlerAndroidListener(this));
		rowElement.getChild("link").setEndTextElementListener(new UrlIfAbsentListener(this));
		rowElement.getChild("linkandroid").setEndTextElementListener(new UrlListener(this));
		rowElement.getChild("short_url").setEndTextElementListener(new ShortUrlListener(this));
		
		// The row end listener and the table end listener share the rows list created in parse.
		rowElement.setEndElementListener(new RowEndListener(this, tableRow, thumbnails, rows));
		rowsElement.setEndElementListener(new RowsEndListener(this, tableHandler, rows));
	}
	
	//	hook method, override in subclass
	protected void onRowParsed(final TableRow tableRow)
	{
	}
	
	/**
	 * Only the kind is given. Which device-class URL getUrl picks is up to ImageUrlStore.
	 */
	protected void setRowThumbnail(TableRow tableRow, ImageUrlStore thumbnails)
	{
		tableRow.setThumbnailUrl(thumbnails.getUrl(ImageKind.ICON));
	}
	
	@Override
	public void parse(String xml, ActionHandler handler)
	{
		//	cast to table handler so it can be passed to callbacks
		final TableHandler tableHandler = (TableHandler)handler;

		//	structural objects to be populated
		final TableRow tableRow = new TableRow();
		final List<TableRow> rows = new ArrayList<TableRow>();
				
		//	URL storage objects for current row
		final ImageUrlStore thumbnails = new ImageUrlStore();
		
		//	Element tree to be filled in
		final RootElement rootElement = new RootElement("data");
		// getChild makes the header optional, so a feed without one still parses.
		final Element handlerElement = rootElement.getChild("header");
		// requireChild makes a missing table element a parse error, which the catch below turns
		// into a RuntimeException.
		final Element rowsElement = rootElement.requireChild("table");
		final Element rowElement = rowsElement.getChild("row");
		
		bindRowElements(tableHandler, tableRow, rows, thumbnails, handlerElement, rowsElement, rowElement);

		//	parse data into hierarchy of objects
		try
		{
			// All registered listeners fire inside this call.
			Xml.parse(xml, rootElement.getContentHandler());
			Log.i("TableParser", "Parsed");
		}
		catch (Exception e)
		{
			Log.e("TableParser", "Unable to parse Table XML", e);
			// The original exception travels as the cause of an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
