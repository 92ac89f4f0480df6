package com.lanmetra.thechurchapp.handlers.grid;

import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.table.TableHandler;

/**
 * A table shown as a grid of square image cells. The feed's grid-titleposition setting decides
 * where each cell's title goes; with no setting the title is visible, below the image.
 */
public class GridHandler extends TableHandler {

    /**
     * False when the title is overlaid on the image ("overlay") or hidden ("none").
     */
    public boolean isRowTitleBelow = true;
    /**
     * False only when the title is hidden ("none").
     */
    public boolean isRowTitleVisible = true;

    public GridHandler() {
        super();
        // Set here so this handler reports HandlerType.Grid.
        type = HandlerType.Grid;
    }

    /**
     * Built once and cached, on phones and tablets alike.
     */
    @Override
    public HandlerFragment getFragment() {
        if (fragment == null) {
            // Created on first use and then reused, so later load callbacks reach the same
            // fragment.
            fragment = new GridFragment(this);
        }

        return fragment;
    }

    @Override
    public FeedParser getParser() {
        // A new parser on every call.
        return new GridParser();
    }
}
