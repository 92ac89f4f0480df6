/*
 * Table row adapter for inbox rows. On top of what the base adapter draws, it adds read or unread
 * title styling, a date line and a thumbnail background color. A row counts as read when a read
 * time is set and is at or after the row's date. A row with no date therefore counts as read once
 * any read time exists.
 */
package com.lanmetra.thechurchapp.handlers.inbox;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.thechurchapp.handlers.table.TableRowAdapter;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.ColorUtil;
import com.lanmetra.util.ViewUtil;

import java.util.List;

public class InboxRowAdapter<T> extends TableRowAdapter<T> {

    /* Constructors */

    public InboxRowAdapter(Context context, int textViewResourceId, List<T> items) {
        super(context, textViewResourceId, items);
    }

    /* Overridden Methods */

    @Override
    protected int getIndicatorHeight() {
        // Height and width both use the thumbnail-width dimension, so the indicator is square.
        return this.getDimension(R.dimen.inbox_row_thumbnail_width);
    }

    @Override
    protected int getItemWidth() {
        return this.getDimension(R.dimen.inbox_row_thumbnail_width);
    }

    @Override
    protected void setupReusableView(int position, View convertView, T item) {
        // The base sets up the row first; the styling below overrides it.
        super.setupReusableView(position, convertView, item);

        if (item instanceof TableRow) {
            TableRow tableRow = (TableRow) item;


            //Set unread state
            TextView nameView = (TextView) convertView.findViewById(R.id.row_name);
            if (nameView != null) {
                // Rows with no date get 0, earlier than any read time.
                long rowTime = (tableRow.getDate() != null) ? tableRow.getDate().getTime() : 0;
                long inboxLastReadTime = InboxHandler.getLastReadTime();
                // Example: read time 1000 marks a row dated 900 as read and one dated 1100 as
                // unread; a read time of 0 marks every row unread.
                boolean isRead = (inboxLastReadTime > 0) && (inboxLastReadTime >= rowTime);

                //Set style
                nameView.setTextAppearance(getContext(), isRead ? R.style.InboxRowTitle : R.style.InboxRowTitle_Unread);

                //Allow 2 lines of text if we have a date and alternative text
                nameView.setMaxLines((tableRow.getDate() != null && tableRow.getAlternative() != null) ? 2 : 3);
            }

            //Show date
            ViewUtil.setTextAndVisibility(convertView, R.id.row_date, InboxHandler.getDateText(tableRow.getDate()), true);
        }
    }

    @Override
    protected void setupThumbnailView(int position, View convertView, ImageView thumbnailView, ImageSet.ImageSpec imageSpec, boolean hasImage) {
        super.setupThumbnailView(position, convertView, thumbnailView, imageSpec, hasImage);

        // Image?
        if (hasImage) {
            boolean hasFallbackColor = (imageSpec != null) && (imageSpec.color != null);
            // The default loader background, replaced by the image's fallback color when it has
            // one.
            int color = getContext().getResources().getColor(R.color.logo_loader_table_row_background);

            //Use the fallback color, if we have one
            color = (hasFallbackColor) ? ColorUtil.parseColorSafe(imageSpec.color) : color;
            convertView.findViewById(R.id.logo_loader_container).setBackgroundColor(color);
        }

        //Show the indicator only if the item has an image
        ViewUtil.setVisible(convertView.findViewById(R.id.inbox_item_indicator), hasImage);
    }
}
