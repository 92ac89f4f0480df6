/*
 * When an element's text ends, parses it as a URL and puts it into the image set given at
 * construction as the IMAGE kind for the IPAD device class, one putUrl call per element.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageUrlStore;
import com.lanmetra.util.StringUtils;

import java.net.URL;

class ImageResultTextListener implements EndTextElementListener 
{
	ImageResultTextListener(EventDetailParser parser, ImageUrlStore imageSet)
	{
		this.parser = parser;
		this.imageSet = imageSet;
	}
	
	final EventDetailParser parser;
	final ImageUrlStore imageSet;

	@Override
	public void end(String body)
	{
        URL imageUrl = StringUtils.parseUrl("EventDetailParser", body);
        imageSet.putUrl(ImageUrlStore.DeviceClass.IPAD, ImageUrlStore.ImageKind.IMAGE, imageUrl);
	}
}
