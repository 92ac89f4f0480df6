package com.lanmetra.widgets.showcase;

import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.handlers.common.ContentHandler;

/**
 * The text of a showcase (a one-time tip pointing at a view), made from a trigger's action of
 * type "content" with the handler name "showcase". The text (title, body) usually comes with the
 * action itself; with a "url" or "assetKey" it is loaded from that json feed instead.
 */
public class ShowcaseContentHandler extends ContentHandler
{
	@Expose
	public String body = null;

	/**
	 * Without a feed there is nothing to fetch: the content given with the action is ready, and the
	 * listener hears so at once.
	 */
	@Override
	public boolean loadData()
	{
		// With neither a feed address nor a cache key, the content came with the action.
		if ((getFeedUri() == null) && (feedCacheKey == null))
		{
			// The listener hears of completion before loadData returns.
			onParseCompleted();
			return true;
		}

		return super.loadData();
	}
}
