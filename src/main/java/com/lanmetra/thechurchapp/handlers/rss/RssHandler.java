/*
 * Navigation handler that holds a parsed feed's item list, which the parser's end listeners append
 * to, and its channel title. It creates one list fragment lazily and reuses it, and hands out a
 * new RssParser on each getParser call.
 */
package com.lanmetra.thechurchapp.handlers.rss;

import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.api.FeedParser;

import java.util.ArrayList;
import java.util.List;

public class RssHandler extends NavigationHandler {

    private static final String TAG = "RssHandler";

    public List<FeedItem> messages;
	public String title;
	
	protected HandlerFragment fragment = null;
	
	public RssHandler() {
		super();
		type = HandlerType.RSSList;
		messages = new ArrayList<FeedItem>();
	}

    @Override
    public HandlerFragment getFragment() {
        if (fragment == null) {
            fragment = new RssFragment(this);
        }
        return fragment;
    }

    @Override
    public FeedParser getParser() {
        return new RssParser();
    }
	
	@Override
	public boolean loadData() {
		return (feedUri != null) ? loadData(feedUri.toString().replace("feed://", "http://")) : super.loadData();
	}
}
