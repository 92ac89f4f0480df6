/*
 * Shows the handler's parsed feed items as a list and opens a tapped item in the in-app browser.
 * It reads the messages and title the parser left on the RssHandler, marks opened items in a
 * shared preferences file that the adapter reads to hide each row's unread flag, and passes the
 * item's rendered HTML to the browser screen.
 */
package com.lanmetra.thechurchapp.handlers.rss;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.table.TableFragment;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.AppUtil;
import com.lanmetra.util.StringUtils;

import java.util.List;

public class RssFragment extends TableFragment {

    private RssItemAdapter adapter;

	public RssFragment() {
        super();
	}

    @SuppressLint("ValidFragment")
	public RssFragment(RssHandler handler) {
		super(handler);
	}
	
	@Override
	public int getRowLayoutResourceId() {
		return R.layout.rss_row;
	}
	
	@Override
	public void initializeContent() {
		RssHandler rssHandler = (RssHandler) handler;
		final List<FeedItem> messages = rssHandler.messages;
		// An empty list, including after a failed parse or a feed matching neither format, shows
		// the error view instead of rows.
		if (messages.size() == 0) {
			showError();
		} else {
			adapter = new RssItemAdapter(getActivity(), getRowLayoutResourceId(), messages);
			setListAdapter(adapter);
			setTitle(StringUtils.isNotEmpty(rssHandler.title) ? rssHandler.title : "");
			showContent();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		FeedItem item = ((RssHandler) handler).messages.get(position);	
		RssHandler rssHandler = (RssHandler) handler;
		
		SharedPreferences.Editor editor = getActivity().getSharedPreferences(getString(R.string.rss_history), 0).edit();
	    // Uses the same link-or-title key the adapter looks up; commit writes synchronously, so
	    // the redraw that follows already hides this row's flag.
	    editor.putBoolean(item.getLinkOrTitle(), true);
	    editor.commit();
	    adapter.notifyDataSetChanged();

        // Gets the intent from a handler made for the internalBrowser type with the item's link; a
        // null intent shows a generic error toast instead.
        Intent intent = NavigationHandler.CreateHandler("internalBrowser", item.getLink()).getIntent(getActivity());

        if(intent!=null)
        {
            intent.putExtra("title", item.getTitle());
            intent.putExtra("content", item.toHtml());
            startActivity(intent);
        }
        else
        {
            Log.e("RssFragment", "Could not create intent for rss item");
            AppUtil.showToast(getActivity(), getString(R.string.error_generic));
        }
		
	}

}
