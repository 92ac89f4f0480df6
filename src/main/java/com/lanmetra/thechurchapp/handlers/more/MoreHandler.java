/*
 * Holds the data for a "more" screen. Gson fills the description (from the "body" key), item
 * groups and title, while the parser's SAX listeners set the social URLs and banner list. Button
 * groups are created lazily on the first addButtonItem. getBannerUrls prefers an explicit banner
 * list, then the header's images when the header uses the banner style, and otherwise returns
 * null. The fragment is created once and reused.
 */
package com.lanmetra.thechurchapp.handlers.more;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.dataObjects.Header;
import com.lanmetra.thechurchapp.dataObjects.ItemGroupList;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.StringUtils;

import java.net.URL;
import java.util.List;

public class MoreHandler extends NavigationHandler {

    @Expose
    @SerializedName("body")
    public String description;
    @Expose
    public ItemGroupList itemGroups;
    public URL twitterUrl;
    public URL facebookUrl;
    public URL giveUrl;
    public URL mapUrl;
    public List<URL> bannerURLs;
    protected MoreFragment fragment;

    @Expose
    public String title;

    public MoreHandler() {
        this.type = HandlerType.MoreInfo;
        // A null banner list makes getBannerUrls fall back to the header.
        this.bannerURLs = null;
    }

    /**
     * Adds to a group at a given position; the group list is created on first use.
     */
    public void addButtonItem(int groupIndex, int index, NavigationItem item) {
        if (this.itemGroups == null) {
            this.itemGroups = new ItemGroupList();
        }
        this.itemGroups.addItem(groupIndex, index, item);
    }

    public void addButtonItem(int groupIndex, NavigationItem item) {
        if (this.itemGroups == null) {
            this.itemGroups = new ItemGroupList();
        }
        this.itemGroups.addItem(groupIndex, item);
    }

    public List<URL> getBannerUrls() {
        if (this.bannerURLs != null) {
            return this.bannerURLs;
        }
        else if (this.header != null && this.header.style == Header.HeaderStyle.Banner) {
            return this.header.getImageUrls(-1);
        }
        else {
            return null;
        }
    }

    public List<NavigationItem> getButtons(int groupIndex) {
        if (this.itemGroups != null) {
            // Returns null when no groups exist; what is returned for a missing group index is up
            // to ItemGroupList.
            return this.itemGroups.getItems(groupIndex);
        }
        else {
            return null;
        }
    }

    @Override
    public HandlerFragment getFragment() {
        // Cached, so each later call returns the same fragment with its views and state.
        if (this.fragment == null) {
            this.fragment = new MoreFragment(this);
        }
        return this.fragment;
    }

    @Override
    public FeedParser getParser() {
        // A new parser for each call, so no parse state carries over between feeds.
        return new MoreParser();
    }

    public boolean hasButtons() {
        return this.itemGroups != null && this.itemGroups.hasItems();
    }

    public boolean hasButtons(int groupIndex) {
        return this.itemGroups != null && this.itemGroups.hasItems(groupIndex);
    }

    public boolean hasDescription() {
        // Null and empty descriptions both count as absent.
        return StringUtils.isNotEmpty(this.description);
    }
}
