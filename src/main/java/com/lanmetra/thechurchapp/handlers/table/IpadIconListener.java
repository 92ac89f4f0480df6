/*
 * Converts a row's ipad icon text into a URL. It files the URL in the row's shared thumbnail store
 * under the IPAD device class and ICON kind.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageUrlStore;
import com.lanmetra.util.ImageUrlStore.DeviceClass;
import com.lanmetra.util.ImageUrlStore.ImageKind;
import com.lanmetra.util.StringUtils;

import java.net.URL;

class IpadIconListener implements EndTextElementListener
{
	final TableParser parser;
	final ImageUrlStore thumbnails;


	IpadIconListener(TableParser tableParser, ImageUrlStore imageUrlStore)
	{
		this.parser = tableParser;
		thumbnails = imageUrlStore;
	}

	@Override
	public void end(String url)
	{
		// The result of StringUtils.toUrl goes into the store unchecked.
		URL processedIconUrl = StringUtils.toUrl("TableParser", url);
		thumbnails.putUrl(DeviceClass.IPAD, ImageKind.ICON, processedIconUrl);
	}
}
