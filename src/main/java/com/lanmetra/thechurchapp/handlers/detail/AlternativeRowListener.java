package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

/**
 * AlternativeRowListener Receives a end tag notification for the text in the row tag that is in the alternativerows tag that is in the content tag
 */
class AlternativeRowListener implements EndTextElementListener
{
    /**
     * Appends every alternative row to the handler's list.
     */
    final MediaDetailParser parser;
    final MediaDetailHandler handler;

    AlternativeRowListener(MediaDetailParser instance, final MediaDetailHandler fragment)
    {
        parser = instance;
        handler = fragment;
    }

    /**
     * Rows are kept in document order, and any row whose cleaned text is null is skipped.
     */
    @Override
    public void end(String body)
    {
        String row = StringUtils.cleanString(MediaDetailParser.TAG, body);

        if (row != null)
            handler.alternativeRows.add(row);
    }
}
