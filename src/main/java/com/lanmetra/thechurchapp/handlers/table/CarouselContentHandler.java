/*
 * Holds one carousel item's content (body text, an image set, navigation items and optional
 * sharing data) as Gson-exposed fields, and supplies a CarouselContentParser to read its XML feed.
 */
package com.lanmetra.thechurchapp.handlers.table;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.handlers.common.ContentHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.SharingData;

import java.util.List;

public class CarouselContentHandler extends ContentHandler {

    @Expose
    public String body;

    @Expose
    public ImageSet images;

    @Expose
    public List<NavigationItem> items;

    /**
     * Read from the JSON key actionSheet; it keeps its null default when that key is absent.
     */
    @SerializedName("actionSheet")
    @Expose
    public SharingData sharingData = null;

    @Override
    public FeedParser getParser() {
        return new CarouselContentParser();
    }
}
