package com.lanmetra.thechurchapp.handlers.detail;

import android.content.res.Configuration;

import com.lanmetra.thechurchapp.FullscreenFragmentActivity;
import com.lanmetra.util.DisplayUtil;

public class MediaDetailActivity extends FullscreenFragmentActivity {
	@Override
	protected boolean shouldThemeActionBar() {
		boolean ret = true;
		
		int orientation = getResources().getConfiguration().orientation;
		// The action bar is themed in portrait on any device, and in any orientation on sw720
		// displays; only landscape on smaller screens skips it.
		if (orientation != Configuration.ORIENTATION_PORTRAIT && !DisplayUtil.isSw720()) {
			//if it's landscape, and not a tablet, then don't alter action bar
			ret = false;
		}
		
		return ret;
	}
}
