/*
 * Parses the app structure XML with android.sax into the given handler, which must be an
 * ApplicationStructure, producing a header tint color and a list of navigation items. Listener
 * objects attached to the elements write element text into this parser's package-private fields.
 * The tab end listener builds an item from those fields and clears them, and the tabs end listener
 * hands the finished list to the structure. Because this state sits in instance fields, one
 * instance should run only one parse at a time.
 */
package com.lanmetra.thechurchapp;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class ApplicationStructureParser implements FeedParser
{

	/**
	 * Header color text, read by HeaderEndListener; unlike the tab fields below, nothing here
	 * resets these.
	 */
	String colorHex;
	String colorRed;
	String colorGreen;
	String colorBlue;
	/**
	 * Per-tab values, reset to null after each tab element ends.
	 */
	String handlerName = null;
	String itemName = null;
	String itemIcon = null;
	String itemLink = null;

	@Override
	public void parse(String xml, ActionHandler handler) throws SAXException
	{
		// The cast throws ClassCastException for any other ActionHandler type.
		final ApplicationStructure appStructure = (ApplicationStructure) handler;
		final List<NavigationItem> pagerItems = new ArrayList<NavigationItem>();
		final RootElement root = new RootElement("structure");

		final Element header = root.getChild("header");
		// requireChild makes the parse fail when the root has no tabs element or tabs has no tab.
		final Element navigation = root.requireChild("tabs");
		final Element colors = header.getChild("color");
		final Element tab = navigation.requireChild("tab");

		final Element hex = header.getChild("color").getChild("hex");
		final Element red = colors.getChild("red");
		final Element green = colors.getChild("green");
		final Element blue = colors.getChild("blue");

		hex.setEndTextElementListener(new HexColorListener(this));
		red.setEndTextElementListener(new RedColorListener(this));
		green.setEndTextElementListener(new GreenColorListener(this));
		blue.setEndTextElementListener(new BlueColorListener(this));
		header.setEndElementListener(new HeaderEndListener(this, appStructure));

		final Element name = tab.getChild("name");
		final Element icon = tab.getChild("icon");
		final Element handlerAndroidElement = tab.getChild("handlerandroid");
		final Element handlerElement = tab.getChild("handler");
		final Element linkAndroidElement = tab.getChild("linkandroid");
		final Element urlElement = tab.getChild("url");
		name.setEndTextElementListener(new NameListener(this));
		icon.setEndTextElementListener(new IconListener(this));
		handlerAndroidElement.setEndTextElementListener(new HandlerAndroidListener(this));
		handlerElement.setEndTextElementListener(new HandlerListener(this));
		linkAndroidElement.setEndTextElementListener(new LinkAndroidListener(this));
		urlElement.setEndTextElementListener(new UrlListener(this));

		tab.setEndElementListener(new NavItemEndListener(this, pagerItems));
		navigation.setEndElementListener(new NavigationListEndListener(this, appStructure, pagerItems));

		// SAX ends children before their parent, so each end listener finds its children's fields
		// already set.
		Xml.parse(xml, root.getContentHandler());
	}
}
