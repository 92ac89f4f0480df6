package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.StringUtils;

/**
 * PostButtonNameListener receives a end tag notification for after the text in the name tag for a post button.
 */
class PostButtonNameListener implements EndTextElementListener
{
    /**
     * Writes into the reused postButtonItem, which is copied when the button ends.
     */
    final MediaDetailParser parser;
    final NavigationItem buttonItem;

    PostButtonNameListener(MediaDetailParser instance, NavigationItem buttonItem)
    {
        parser = instance;
        this.buttonItem = buttonItem;
    }

    /**
     * The text is cleaned before it is stored as the display name of the post button under
     * construction.
     */
    @Override
    public void end(String body)
    {
        buttonItem.setName(StringUtils.cleanString(MediaDetailParser.TAG, body));
    }
}
