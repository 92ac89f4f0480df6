/*
 * Gson-mapped handler data for a browser feed. The sharing sheet comes from the JSON key
 * "actionSheet". getContentUrl returns contentUrl when set and url otherwise, and null when
 * neither is set.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.handlers.common.ContentHandler;
import com.lanmetra.util.SharingData;

import java.net.URL;

/**
 * The handler data for a browser feed
 */
public class BrowserContentHandler extends ContentHandler {

    @Expose @SerializedName("actionSheet")
    public SharingData sharingData = null;

    /* Takes precedence over url when set */
    @Expose
    public URL contentUrl = null;

    @Expose
    public URL url = null;

    public URL getContentUrl() {
        if (contentUrl != null) {
            return contentUrl;
        }
        return url;
    }

}
