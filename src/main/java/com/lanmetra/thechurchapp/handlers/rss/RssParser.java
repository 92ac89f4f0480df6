/*
 * Parses a feed string into FeedItems on an RssHandler using Android's SAX element tree. parse
 * picks RSS if the text contains "<rss", otherwise Atom if it contains "<feed", and does nothing
 * for other text. Each path builds an element tree, attaches listeners that all write into one
 * FeedItem, and lets the item end listener copy it into the handler's messages and reset it. Items
 * are appended to whatever list the handler already holds.
 */
package com.lanmetra.thechurchapp.handlers.rss;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;

public class RssParser implements FeedParser {
	
	private void parseRss(String s, ActionHandler actionHandler)
	{
		// The handler must be an RssHandler or the cast throws before any parsing.
		final RssHandler rssHandler = (RssHandler) actionHandler;	
		// One FeedItem is reused for every item; only the end listener's copies reach the list.
		final FeedItem current = new FeedItem();
		
		RootElement root = new RootElement("rss");
		Element channel = root.getChild("channel");
		Element item = channel.getChild("item");
		
		// The tree matches exact paths, so only the channel's own title reaches this listener,
		// while item titles use the nested path below.
		channel.getChild("title").setEndTextElementListener(new ChannelTitleListener(this, rssHandler));
		item.setEndElementListener(new RssItemEndListener(this, rssHandler, current));
		// Unnamespaced names match only elements with no namespace, while encoded and creator need
		// their namespace URIs.
		item.getChild("title").setEndTextElementListener(new RssTitleListener(this, current)); 
		item.getChild("link").setEndTextElementListener(new RssLinkListener(this, current)); 
		item.getChild("description").setEndTextElementListener(new RssDescriptionListener(this, current)); 
		item.getChild("content").setEndTextElementListener(new RssContentListener(this, current)); 
		item.getChild("http://purl.org/rss/1.0/modules/content/", "encoded").setEndTextElementListener(new RssEncodedListener(this, current)); 
		item.getChild("http://purl.org/dc/elements/1.1/", "creator").setEndTextElementListener(new RssCreatorListener(this, current));
		item.getChild("pubDate").setEndTextElementListener(new RssPubDateListener(this, current));
		
		try
		{
			// Parse errors are printed and swallowed; items that closed before the error stay in
			// the list.
			Xml.parse(s, root.getContentHandler());
			Log.i(getLogTag(), "RSS parsed");
		}
		catch (Exception e) { e.printStackTrace(); }
	}
	
	private void parseAtom(String s, ActionHandler actionHandler)
	{
		final RssHandler rssHandler = (RssHandler) actionHandler;	
		final FeedItem current = new FeedItem();
		
		// Only a feed root in the Atom namespace matches, so a feed element without that namespace
		// yields no items.
		RootElement root = new RootElement("http://www.w3.org/2005/Atom", "feed");
		Element entry = root.getChild("http://www.w3.org/2005/Atom", "entry");

		entry.setEndElementListener(new AtomEntryEndListener(this, rssHandler, current));
		entry.getChild("http://www.w3.org/2005/Atom", "title").setEndTextElementListener(new AtomTitleListener(this, current)); 
		// Both listeners go on the same link element: the href is set at its start and non-empty
		// text replaces it at its end.
		entry.getChild("http://www.w3.org/2005/Atom", "link").setStartElementListener(new AtomLinkStartListener(this, current)); 
		entry.getChild("http://www.w3.org/2005/Atom", "link").setEndTextElementListener(new AtomLinkTextListener(this, current)); 
		entry.getChild("http://www.w3.org/2005/Atom", "description").setEndTextElementListener(new AtomDescriptionListener(this, current)); 
		entry.getChild("http://www.w3.org/2005/Atom", "content").setEndTextElementListener(new AtomContentListener(this, current)); 
		entry.getChild("http://purl.org/rss/1.0/modules/content/", "encoded").setEndTextElementListener(new AtomEncodedListener(this, current)); 
		entry.getChild("http://purl.org/dc/elements/1.1/", "creator").setEndTextElementListener(new AtomCreatorListener(this, current)); 
		// The creator and author name write the same field, as do published and pubDate, so
		// whichever closes last in an entry wins.
		entry.getChild("http://www.w3.org/2005/Atom", "author").getChild("http://www.w3.org/2005/Atom", "name").setEndTextElementListener(new AtomAuthorListener(this, current)); 
		entry.getChild("http://www.w3.org/2005/Atom", "published").setEndTextElementListener(new AtomPublishedListener(this, current)); 
		entry.getChild("http://www.w3.org/2005/Atom", "pubDate").setEndTextElementListener(new AtomPubDateListener(this, current));
		
		try
		{
			Xml.parse(s, root.getContentHandler());
			Log.i(getLogTag(), "ATOM parsed");
		}
		catch (Exception e) { e.printStackTrace(); }
	}
	
	public String getLogTag() {
		return "RssParser";
	}

	/**
	 * The checks are plain substring searches, so RSS is chosen when both markers appear anywhere
	 * in the text; a null feed throws.
	 */
	@Override
	public void parse(String feed, ActionHandler handler) {
		if(feed.contains("<rss")) {
			parseRss(feed, handler);
		} else if(feed.contains("<feed")) {
			parseAtom(feed, handler);
		}		
	}

}
