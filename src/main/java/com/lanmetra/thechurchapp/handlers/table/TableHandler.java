/*
 * A navigation handler for list feeds. It holds the rows, title, selected index and optional
 * header, and picks a grid or list fragment by device type. It also reports whether the header is
 * shown as a banner or as featured items. Rows and title come from JSON through Gson or from the
 * XML TableParser, and the Parcel carries only selectedIndex beyond the parent's state.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.os.Parcel;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.dataObjects.Header;
import com.lanmetra.thechurchapp.dataObjects.HeaderItem;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.DisplayUtil;
import com.lanmetra.util.StringUtils;

import java.net.URL;
import java.util.List;

public class TableHandler extends NavigationHandler {

    public static final String JSON_KEY_STYLE = "style";
    public static final String JSON_VALUE = "list";
    private static final String TAG = "TableHandler";
    @Expose
    public int selectedIndex = -1;
    /**
     * When set, this takes precedence over the header's own title in getHeaderTitle.
     */
    public String headerTitle;
    @Expose
    @SerializedName("items")
    public List<TableRow> tableRows;
    @Expose
    @SerializedName("title")
    public String tableTitle;
    protected HandlerFragment fragment = null;

    public TableHandler() {
        super();
        type = HandlerType.Table;
    }

    /**
     * Reads the style and url keys and falls back to list when style is missing or empty. For
     * example, an object with only a url is passed on as CreateHandler("list", url).
     */
    public static NavigationHandler CreateHandler(JsonObject jObj) {
        NavigationHandler handler = null;
        String style = StringUtils.getJsonString(jObj, "style");
        if (!StringUtils.isNotEmpty(style)) {
            style = "list";
        }
        String url = StringUtils.getJsonString(jObj, "url");
        handler = CreateHandler(style, url);
        return handler;
    }

    private boolean hasHeaderItems(Header.HeaderStyle style) {
        // True only when a header exists with exactly the given style and holds at least one item.
        return ((header != null) && (header.style == style) && (header.items != null) && (!header.items.isEmpty()));
    }

    public URL getBannerUrl() {
        URL url = null;
        if (header != null) {
            // The banner is the first URL in the header's image list, or null when the header is
            // missing or the list is null or empty.
            List<URL> imageUrls = header.getImageUrls(-1);
            if (imageUrls != null && !imageUrls.isEmpty()) {
                url = imageUrls.get(0);
            }
        }

        return url;
    }

    @Override
    public HandlerFragment getFragment() {
        if (fragment == null) {
            // The choice is fixed on the first call, so a later change in DisplayUtil.isTablet
            // does not swap the fragment.
            if (DisplayUtil.isTablet()) {
                fragment = new TableGridFragment(this);
            } else {
                fragment = new TableFragment(this);
            }
        }

        return fragment;
    }

    public HeaderItem getHeaderItem(int i) {
        return header != null ? header.getItem(i) : null;
    }

    public String getHeaderTitle() {
        // Falls back to the header's title, and to null when there is no header either.
        return headerTitle != null ? headerTitle : (header != null ? header.title : null);
    }

    @Override
    public FeedParser getParser() {
        return new TableParser();
    }

    public boolean hasBanner() {
        return hasHeaderItems(Header.HeaderStyle.Banner);
    }

    public boolean hasFeaturedItems() {
        return hasHeaderItems(Header.HeaderStyle.Featured);
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Reading must follow the order writeToParcel writes in: the parent's fields first, then
        // selectedIndex.
        super.readFromParcel(in);

        selectedIndex = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(selectedIndex);
    }
}
