/*
 * Sets up SAX listeners under root for actionsheet/action, so each action's body, handler and
 * raw_url go into one shared ShareData; complete actions are then applied to the SharingData
 * target.
 */
package com.lanmetra.util.share;

import android.sax.Element;

import com.lanmetra.util.StringUtils;
import com.lanmetra.util.SharingData;

public class ShareParser {
	public static void parseActionSheet(Element root, final SharingData data) {
		final ShareData shareData = new ShareData();
		final Element actionSheetElement = root.getChild("actionsheet");
		final Element actionElement = actionSheetElement.getChild("action");
		actionElement.getChild("body").setEndTextElementListener(new BodyListener(shareData));
		actionElement.getChild("handler").setEndTextElementListener(new HandlerListener(shareData));
		actionElement.getChild("raw_url").setEndTextElementListener(new RawUrlListener(shareData));
		actionElement.setEndElementListener(new ShareEndListener(shareData, data));
	}
	
	/**
	 * Only two handlers have effect: defaultShare sets the body and the URL (from rawUrl), and
	 * htmlShare sets the HTML body; others are ignored. Later actions overwrite earlier ones on
	 * the same target.
	 */
	static void applyShareData(SharingData sharingData, ShareData shareData) {
		if (StringUtils.isNotEmpty(shareData.getHandler())) {
			if (shareData.getHandler().equals("defaultShare")) {
				sharingData.setBody(shareData.getBody());
				sharingData.setUrl(shareData.getRawUrl());
		
			} else if (shareData.getHandler().equals("htmlShare")) {
				sharingData.setHtmlBody(shareData.getBody());
			}
		}
	}
}
