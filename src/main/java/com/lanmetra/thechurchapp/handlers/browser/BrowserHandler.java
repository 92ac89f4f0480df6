/*
 * Navigation handler for browser content, configured from Gson fields such as contentUrl,
 * actionSheet, style and showBrowserControls. style picks the route. Internal creates one
 * BrowserFragment on first request and returns an intent aimed at BrowserActivity. External gets
 * no fragment and returns a plain ACTION_VIEW intent for the normalized URI. loadData treats any
 * non-null content URI as already downloaded and pushes it into the fragment. The parcel methods
 * write and read the three fields in one fixed order.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.NetUtil;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.SharingData;

/**
 * NavigationHandler for content viewed in a browser, either embedded in the application or external.
 */
public class BrowserHandler extends NavigationHandler {

    /**
     * Mapped from the JSON values "internal" and "external".
     */
    public static enum Style {
        @SerializedName("internal") Internal, @SerializedName("external") External

    }
    private static final String TAG = "BrowserHandler";

    @Expose
    @SerializedName("contentUrl")
    public Uri contentUri;

    @Expose
    @SerializedName("actionSheet")
    public SharingData sharingData = null;

    @Expose
    protected Style style = Style.Internal;

    @Expose
    public boolean showBrowserControls;

    /**
     * Created once by getFragment for the Internal style; it stays null for External.
     */
    protected HandlerFragment fragment = null;

    public BrowserHandler() {}

    public Uri getContentUri() {
        return contentUri;
    }

    /**
     * If a fragment already exists, getFragment still returns it; otherwise it now returns null.
     */
    @Override
    public void forceExternal() {
        this.style = Style.External;
    }

    @Override
    public HandlerFragment getFragment() {
        if (fragment == null && this.style == Style.Internal) {
            fragment = new BrowserFragment(this);
        }
        return fragment;
    }

    /**
     * The External style returns null when there is no content URI. The Internal style builds on
     * the base intent and retargets it to BrowserActivity.
     */
    @Override
    public Intent getIntent(Context context) {
        if (this.style == Style.External) {
            if (getContentUri() == null) {
                return null;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(NetUtil.normalizeUri(getContentUri()));
            return intent;

        } else {
            Intent intent = super.getIntent(context);
            intent.setClass(context, BrowserActivity.class);
            return intent;
        }
    }

    /**
     * With a URI present, download is marked complete at once. The fragment is initialized only
     * when attached to an activity, otherwise just its loading state is shown. Subclasses override
     * getContentUri, so for them this branch depends on the feed URI.
     */
    @Override
    public boolean loadData() {
        boolean isContentLoaded = false;
        if (getContentUri() != null) {
            dataState = ActionHandler.DataState.DOWNLOAD_COMPLETE;
            if (fragment != null) {
                fragment.showLoading();
                if (fragment.getActivity() != null) {
                    fragment.initializeContent();
                }
            }
            isContentLoaded = true;
        } else {
            isContentLoaded = super.loadData();
        }
        return isContentLoaded;
    }

    /**
     * Must read in the order writeToParcel writes: URI string, style name, controls flag. A style
     * name that is not an enum constant makes valueOf throw.
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        this.contentUri = StringUtils.parseUri(TAG, in.readString());
        this.style = Style.valueOf(Style.class, in.readString());
        this.showBrowserControls = in.readInt() > 0;
    }

    /**
     * A null URI is written as a null string, which readFromParcel passes to StringUtils.parseUri.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString((contentUri != null) ? contentUri.toString() : null);
        dest.writeString(style.name());
        dest.writeInt((showBrowserControls) ? 1 : 0);
    }
}
