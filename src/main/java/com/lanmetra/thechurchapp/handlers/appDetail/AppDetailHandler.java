package com.lanmetra.thechurchapp.handlers.appDetail;

import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

/**
 * Handler for a detailed App description page.
 */
public class AppDetailHandler extends NavigationHandler {

    /**
     * Cached fragment, created on first use.
     */
    protected HandlerFragment fragment = null;
    /**
     * Filled by AppDetailParser; the constructor sets it non-null so the parser listeners can
     * write into it.
     */
    public AppDetail app;
    public String theme;
    public String title;
    public boolean iconPreRendered;

    public AppDetailHandler() {
        super();
        type = HandlerType.AppDetail;
        app = new AppDetail();
    }

    /**
     * Builds the fragment once and reuses it, so view state persists across calls.
     */
    @Override
    public HandlerFragment getFragment() {
        if (fragment == null)
            fragment = new AppDetailFragment(this);
        return fragment;
    }

    /**
     * Gets the parser that knows how to "inflate" this Handler given a loaded data node.
     */
    @Override
    public FeedParser getParser() {
        return new AppDetailParser();
    }
}
