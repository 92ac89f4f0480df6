/*
 * Parses a carousel item's XML with Android's SAX element tree under data/content. End listeners
 * are attached for plain and namespaced image elements, for description, and for the end of
 * content. One ImageUrlStore collects URLs from both image listeners and is handed to the content
 * end listener together with the handler.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.thechurchapp.handlers.sharing.ShareContent;
import com.lanmetra.util.ImageUrlStore;

import java.io.ByteArrayInputStream;

public class CarouselContentParser implements FeedParser {

    @Override
    public void parse(String xml, ActionHandler handler) {
        // The cast sits outside the try block, so a handler of another type throws
        // ClassCastException to the caller instead of being logged.
        CarouselContentHandler contentHandler = (CarouselContentHandler) handler;
        ShareContent shareData = new ShareContent();

        ImageUrlStore imageUrls = new ImageUrlStore();

        RootElement root = new RootElement("data");
        Element contentNode = root.getChild("content");

        // image
        contentNode.getChild("image").setEndTextElementListener(new ContentImageListener(this, imageUrls));

        // double image
        contentNode.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/double/", "image").setEndTextElementListener(new ContentDoubleImageListener(this, imageUrls));

        // description
        contentNode.getChild("description").setEndTextElementListener(new DescriptionListener(this, contentHandler));

        // end of content
        contentNode.setEndElementListener(new ContentEndListener(this, contentHandler, imageUrls));

        try {
            ByteArrayInputStream detailInputStream = new ByteArrayInputStream(xml.getBytes());
            // Every listener fires during this single call, in document order, before parse
            // returns.
            Xml.parse(detailInputStream, Xml.Encoding.UTF_8, root.getContentHandler());
            Log.i("CarouselContentParser", "Parsed");
            detailInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CarouselContentParser", "Error Parsing Photo Detail XML: " + e.toString());
        }
    }
}
