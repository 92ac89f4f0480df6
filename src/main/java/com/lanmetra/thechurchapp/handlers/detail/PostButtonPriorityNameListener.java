package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.StringUtils;

/**
 * PostButtonPriorityNameListener receives a end tag notification for after the text in the nameandroid tag for a post button.
 */
class PostButtonPriorityNameListener implements EndTextElementListener
{
    /**
     * Fills only the priority name of the shared post-button item.
     */
    final MediaDetailParser parser;
    final NavigationItem buttonItem;

    PostButtonPriorityNameListener(MediaDetailParser instance, NavigationItem buttonItem)
    {
        parser = instance;
        this.buttonItem = buttonItem;
    }

    /**
     * The text is cleaned with StringUtils.cleanString before it is set; the plain name is set by
     * a separate listener.
     */
    @Override
    public void end(String body)
    {
        buttonItem.setPriorityName(StringUtils.cleanString(MediaDetailParser.TAG, body));
    }
}
