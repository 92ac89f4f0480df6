package com.lanmetra.thechurchapp.handlers.reader;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lanmetra.thechurchapp.handlers.common.SegmentedRowAdapter;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.ViewUtil;

import java.util.List;

/**
 * List adapter that lays the items out in cells: each list row is a cell group (the groups are
 * used in turn) whose cell frames are filled, in order, with the next items. A cell frame holds a
 * cell template layout, gets its item as tag and sends its clicks to the internal click listener.
 * Subclasses give the templates and groups.
 */
public class ReaderAdapter<T> extends SegmentedRowAdapter<T> {

    /**
     * The cell frame ids of a group layout, in cell order.
     */
    private static final int[] CELL_FRAME_IDS = { R.id.cell_frame_1 };

    protected CellTemplate[] cellTemplates = null;
    protected CellGroup[] cellGroups = null;

    public ReaderAdapter(Context context, AbsListView listView, View.OnClickListener onClickListener, int rowLayoutResourceId, List<T> rows) {
        super(context, listView, onClickListener, rowLayoutResourceId, rows);
    }

    protected CellTemplate[] getCellTemplates() {
        return cellTemplates;
    }

    protected CellGroup[] getCellGroups() {
        return cellGroups;
    }

    /**
     * Horizontal padding of each list row, in pixels.
     */
    protected int computePadding() {
        return 0;
    }

    /**
     * Count of items, as opposed to getCount, which counts list rows.
     */
    public int getItemCount() {
        // Rows are counted from this, so it must use the base count, not the overridden getCount.
        return super.getCount();
    }

    @Override
    public int getCount() {
        int rowCount = 0;
        // Adds each row's cell count until all items are placed, so the last row may be only
        // partly filled. With groups of 1 and 2 cells and 4 items, the rows take 1, 2 and 1 items,
        // giving 3 rows. A group with 0 cells would keep this loop from ending.
        for (int itemIndex = 0; itemIndex < getItemCount(); rowCount++) {
            itemIndex += getCellGroup(rowCount).cellCount;
        }
        return rowCount;
    }

    /**
     * One view type per group and template, so a recycled row always has the right layout.
     */
    @Override
    public int getViewTypeCount() {
        // With 2 groups and 3 templates, there are 6 view types.
        return getCellGroups().length * getCellTemplates().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Ranges from 0 to getViewTypeCount() - 1. With 2 templates, group 1 with template 0 is
        // type 2.
        return getGroupIndex(position) * getCellTemplates().length + getTemplateIndex(position);
    }

    private int getGroupIndex(int position) {
        // Groups repeat in turn: with 2 groups, even rows use the first and odd rows the second.
        return position % getCellGroups().length;
    }

    private CellGroup getCellGroup(int position) {
        return getCellGroups()[getGroupIndex(position)];
    }

    /**
     * Rows take the templates by weight: with weights 2 and 1, rows 0 and 1 use the first and row
     * 2 the second, then again from row 3.
     */
    private int getTemplateIndex(int position) {
        CellTemplate[] templates = getCellTemplates();
        int totalWeight = 0;
        for (CellTemplate template : templates) {
            totalWeight += template.weight;
        }
        // With a total weight of zero, every row takes the first template.
        int slot = (totalWeight > 0) ? position % totalWeight : 0;
        for (int i = 0; i < templates.length; i++) {
            slot -= templates[i].weight;
            if (slot < 0) {
                return i;
            }
        }
        return 0;
    }

    private int getFirstItemIndex(int position) {
        int itemIndex = 0;
        // Sums the cell counts of all earlier rows, so the work grows with the position.
        for (int row = 0; row < position; row++) {
            itemIndex += getCellGroup(row).cellCount;
        }
        return itemIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CellGroup group = getCellGroup(position);
        View view = convertView;
        // Templates are inflated only for a new row. A recycled view already has the same group
        // and template, because its view type matches.
        if (view == null) {
            view = ViewUtil.inflateLayout(group.layoutResourceId, null, getContext());
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDimension(group.heightResourceId)));
            int padding = computePadding();
            view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());

            CellTemplate template = getCellTemplates()[getTemplateIndex(position)];
            for (int cell = 0; cell < group.cellCount; cell++) {
                // Cell i goes into the i-th frame id, so a group's cell count must not exceed the
                // ids listed above.
                ViewUtil.inflateLayout(template.layoutResourceId, (ViewGroup) view.findViewById(CELL_FRAME_IDS[cell]), getContext());
            }
        }

        // New or recycled, every frame is bound again, starting from the row's first item.
        int itemIndex = getFirstItemIndex(position);
        for (int cell = 0; cell < group.cellCount; cell++, itemIndex++) {
            View cellFrame = view.findViewById(CELL_FRAME_IDS[cell]);
            // Frames past the last item stay in place, empty and without clicks.
            if (itemIndex < getItemCount()) {
                setupReusableView(itemIndex, cellFrame, getItem(itemIndex));
                cellFrame.setOnClickListener(onInternalClickListener);
                cellFrame.setVisibility(View.VISIBLE);
            }
            else {
                setupReusableView(itemIndex, cellFrame, null);
                cellFrame.setOnClickListener(null);
                cellFrame.setVisibility(View.INVISIBLE);
            }
        }

        return view;
    }

    /**
     * Binds the row as the base does, plus its date (R.id.row_date), hidden when it has none.
     */
    @Override
    protected void setupReusableView(int position, View reusableView, T item) {
        super.setupReusableView(position, reusableView, item);

        // Only TableRow items carry a date. Other item types get the base binding only.
        if (item instanceof TableRow) {
            TableRow row = (TableRow) item;
            // Shows the date only, without the time, in the device's date format. A missing date
            // gives null text, which hides the view.
            String dateText = (row.getDate() != null) ? DateUtils.formatDateTime(getContext(), row.getDate().getTime(), DateUtils.FORMAT_SHOW_DATE) : null;
            ViewUtil.setTextAndVisibility(reusableView, R.id.row_date, dateText, true);
        }
    }
}
