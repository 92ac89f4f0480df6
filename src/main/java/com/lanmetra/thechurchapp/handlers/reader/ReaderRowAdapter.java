/*
 * Adapts the reader's rows to the drawer list on the shared ReaderAdapter base: one cell template,
 * groups of one fixed-height cell, drawer padding, no item animations and thumbnails that always
 * fade in. After the base class binds a cell it hands the position, cell and row to the
 * ReusableViewListener, which ReaderFragment uses to highlight the selected row and dim read ones.
 */
package com.lanmetra.thechurchapp.handlers.reader;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.thechurchapp.s_HW88SF.R;

import java.util.List;

public class ReaderRowAdapter<T> extends ReaderAdapter<T> {

    private ReusableViewListener itemListener;

    public interface ReusableViewListener {
        void onItemViewSetup(int position, View itemView, TableRow row);
    }

    public ReaderRowAdapter(Context context, AbsListView listView, View.OnClickListener itemListener, int rowLayoutResourceId, List<T> rows) {
        super(context, listView,itemListener, rowLayoutResourceId, rows);
    }

    @Override
    protected int computePadding() {
        return getDimension(R.dimen.table_drawer_menu_content_margin);
    }

    public void setItemListener(ReusableViewListener listener) {
        itemListener = listener;
    }

    @Override
    protected boolean shouldAnimateItemViews() {
        return false;
    }

    @Override
    protected CellTemplate[] getCellTemplates() {
        // Built on first request and cached in the inherited field.
        if (cellTemplates == null) {
            cellTemplates = new CellTemplate[] {
                    new CellTemplate(R.layout.reader_post_cell, 10),
            };
        }
        return cellTemplates;
    }

    @Override
    protected CellGroup[] getCellGroups() {
        if (cellGroups == null) {
            // One cell per group, which is why ReaderFragment maps a list position straight to one
            // child cell.
            cellGroups = new CellGroup[] {
                    new CellGroup(R.layout.reader_cell_group_1, 1, R.dimen.reader_post_cell_height)
            };
        }
        return cellGroups;
    }

    @Override
    protected void setupReusableView(int position, View reusableView, T object) {
        super.setupReusableView(position, reusableView, object);
        // Skipped for null items or before a listener is set; the cast expects TableRow items, as
        // ReaderFragment supplies.
        if (object != null && itemListener != null) itemListener.onItemViewSetup(position, reusableView, (TableRow)object);
    }

    @Override
    protected void setupThumbnailView(final int position, final View container, final ImageView thumbView, ImageSet.ImageSpec thumbImageSpec, boolean animateFadeIn) {
        // Ignores the caller's animateFadeIn and always passes true.
        super.setupThumbnailView(position, container, thumbView, thumbImageSpec, true);
    }
}
