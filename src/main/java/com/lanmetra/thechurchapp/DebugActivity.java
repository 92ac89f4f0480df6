/*
 * Screen that lists diagnostic key/value pairs gathered from HTTP headers, device info, analytics
 * parameters and cache data, one inflated row per pair. The same pairs are joined into a text
 * block under a title line. A single listener holding that text is attached to the copy and email
 * buttons of both button grids.
 */
package com.lanmetra.thechurchapp;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetra.thechurchapp.api.ApiClient;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.HttpUtil;
import com.lanmetra.util.ViewUtil;
import com.lanmetra.util.DisplayUtil;
import com.lanmetra.util.cache.LocalCache;

import java.util.ArrayList;

public class DebugActivity extends ActionBarActivity {
	/**
	 * The activity is passed for both of the listener's first two parameters, along with the text
	 * the buttons act on.
	 */
	private View.OnClickListener createCopyListener(String payload)
	{
		return new DebugMenuClickListener(this, this, payload);
	}

	/**
	 * Fills the debug information list and wires the copy and email buttons
	 */
	private void populateDebugInfo() {
		ViewGroup content = (ViewGroup)findViewById(R.id.debugContent);
		// Rows appear in the order in which the four helpers below append to this list.
		ArrayList<Pair<String, String>> headers = new ArrayList<Pair<String, String>>();
		
		int white60 = getResources().getColor(R.color.white60);
		
		HttpUtil.addHeaderPairs(headers);
		ApiClient.addDeviceInfo(headers);
		TheChurchApp.addAnalyticsParams(headers);
		LocalCache.debugAppendCacheData(headers);
		
		StringBuilder buff = new StringBuilder();
		buff.append(getString(R.string.more_debug_title)).append('\n');
		
		for(Pair<String, String> info : headers){
			// Inflated without a parent, so the row root's layout attributes are not applied;
			// addView then gives it default parameters.
			View infoItem = getLayoutInflater().inflate(R.layout.debug_item, null);
			
			ViewUtil.setTextAndVisibility(infoItem, R.id.title, info.first, false);
			ViewUtil.setTextAndVisibility(infoItem, R.id.subtitle, info.second, false);
			
			content.addView(infoItem);
			
			// Each pair adds one comma-joined line, so the pair (os, 5.0) becomes os,5.0 on its
			// own line after the title line.
			buff.append(info.first).append(',').append(info.second).append('\n');
		}
		
		View gridOne = findViewById(R.id.debugOverlay_buttonGrid1);
		View gridTwo = findViewById(R.id.debugOverlay_buttonGrid2);
		
		View.OnClickListener clipboardListener = createCopyListener(buff.toString());
		
		gridOne.findViewById(R.id.debugCopy).setOnClickListener(clipboardListener);
		gridOne.findViewById(R.id.debugEmail).setOnClickListener(clipboardListener);
		
		gridTwo.findViewById(R.id.debugCopy).setOnClickListener(clipboardListener);
		gridTwo.findViewById(R.id.debugEmail).setOnClickListener(clipboardListener);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!DisplayUtil.isTablet()) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		
		setContentView(R.layout.debug);
		
		populateDebugInfo();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
