/*
 * At the end of each action element, passes a copy of the complete share data to
 * ShareParser.applyShareData and clears the buffer. An incomplete action is left uncleared.
 */
package com.lanmetra.util.share;

import android.sax.EndElementListener;

import com.lanmetra.util.SharingData;

final class ShareEndListener implements EndElementListener {
	final ShareData shareData;
	final SharingData target;

	ShareEndListener(ShareData shareData, SharingData target) {
		this.shareData = shareData;
		this.target = target;
	}

	@Override
	public void end() {
		if (shareData.isComplete()) {
			ShareParser.applyShareData(target, new ShareData(shareData));
			shareData.clear();
		}
	}
}
