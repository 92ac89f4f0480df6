/*
 * Lays out a list of rows as a grid with a fixed number of columns inside a list view. Position 0
 * is a spacer, and each later position holds one horizontal container of columnCount item cells.
 * The constructor derives the column count, item width and padding from the screen width. getView
 * fills each container from consecutive items and disables the unused cells of the last row.
 * setupReusableView lets the superclass bind an item, then setupGridItemContent styles the title,
 * the text size and the gradient from the two title flags and from whether the row has an image.
 */
package com.lanmetra.thechurchapp.handlers.grid;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmetra.thechurchapp.handlers.common.SegmentedRowAdapter;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.AppUtil;
import com.lanmetra.util.LogoLoader;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.ViewUtil;

import java.util.List;

public class GridAdapter<T> extends SegmentedRowAdapter<T> {

    private static final String TAG = "GridAdapter";

    /**
     * These are fixed in the constructor. itemPadding is half of each gap between columns, so two
     * neighbouring cells together put one full gap between them.
     */
    private int columnCount;
    private int itemWidth;
    private int itemPadding;

    /**
     * GridFragment sets these from the title-position setting. When the title is below, each item
     * gets extra fixed height. When the title is visible and not below, the name is drawn over the
     * indicator.
     */
    private boolean isRowTitleBelow;
    private boolean isRowTitleVisible;


    public GridAdapter(Context context, AbsListView view, View.OnClickListener onClickListener, int rowLayoutResourceId, List<T> rows) {
        super(context, view, onClickListener, rowLayoutResourceId, rows);

        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Only this fraction of the screen width holds items; what is left over is spread as
        // padding.
        final int gridWidth = (int) ((float) displayMetrics.widthPixels * getGridContentRatio());

        // Rounding up keeps items at or under the maximum width. For example, a 1080px screen with
        // ratio 0.75 gives gridWidth 810; with a 300px maximum that is ceil(2.7) = 3 columns of
        // 270px, and padding ((1080 - 810) / 4) / 2 = 67 / 2 = 33px after integer division.
        columnCount = (int) Math.ceil(gridWidth / (double) getItemWidthMax());
        // At least two columns, even when a single maximum-width item could span the whole grid.
        columnCount = Math.max(columnCount, 2);

        itemWidth = gridWidth / columnCount;
        itemPadding = ((displayMetrics.widthPixels - (itemWidth * columnCount)) / (columnCount + 1)) / 2;
    }


    @Override
    public int getCount() {
        // An empty list shows nothing, not even the spacer. Otherwise, for example, 7 items in 3
        // columns give 1 + ceil(7/3) = 4 positions.
        if (getItemCount() <= 0) {
            return 0;
        }
        else {
            // one leading spacer row plus the rows of items
            return 1 + (int) Math.ceil(getItemCount() / (double) columnCount);
        }
    }


    protected float getGridContentRatio() {
        return AppUtil.getResourceFloat(R.id.grid_content_ratio);
    }


    @Override
    protected int getIndicatorHeight() {
        // Indicators are square: their height equals the item width.
        return getItemWidth();
    }


    public int getItemCount() {

        // The superclass count is the number of items, while getCount here returns grid positions,
        // so item bounds checks must use this method.
        return super.getCount();
    }


    protected int getItemHeight() {
        int indicatorHeight = getIndicatorHeight();
        // The padding sits above and below the square indicator, and the fixed title area is added
        // only when titles sit below it.
        int height = indicatorHeight + (itemPadding * 2);

        if (isRowTitleBelow) {
            height += getDimension(R.dimen.grid_item_fixed_height);
        }
        return height;
    }


    protected int getItemLayoutId() {
        return R.layout.grid_item;
    }


    @Override
    protected int getItemWidth() {
        return itemWidth;
    }


    protected int getItemWidthMax() {
        return getDimension(R.dimen.grid_item_width_max);
    }


    @Override
    protected int getLogoLoaderColor() {
        return R.color.logo_loader_foreground;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled container may come from either kind of position, so both branches reset it as
        // needed.
        final ViewGroup view = (convertView == null ? (ViewGroup) ViewUtil.inflateLayout(this.rowLayoutResourceId, null, getContext()) : (ViewGroup) convertView);

        final int itemHeight = getItemHeight();

        if (position == 0) {
            // Position 0 becomes a blank spacer as tall as one gap between columns, and any cells
            // a recycled container held are discarded.
            view.removeAllViews();

            View v = new View(getContext());
            v.setMinimumHeight(itemPadding * 2);
            view.addView(v);
        }
        else {
            // A container with exactly columnCount children was built for an earlier item row, so
            // its cells are reused in place. Any other container is cleared and rebuilt; a
            // recycled spacer, for instance, has one child.
            final boolean isViewConfigured = (view.getChildCount() == columnCount);

            // Position p shows the items from (p - 1) * columnCount onward; for example, position
            // 2 with 3 columns starts at item 3.
            int itemIndex = ((position - 1) * columnCount);

            if (!isViewConfigured) {
                view.removeAllViews();
            }

            for (int rowViewIndex = 0; rowViewIndex < columnCount; rowViewIndex++) {
                ViewGroup row = (ViewGroup) view.getChildAt(rowViewIndex);

                // This happens only while rebuilding, because a configured container has a child
                // at every index.
                if (row == null) {
                    row = (ViewGroup) inflateItemView(itemIndex);
                }

                // Cells past the last item stay in the row but are emptied, made unclickable and
                // disabled, so the last row keeps its column alignment.
                if (itemIndex < getItemCount()) {
                    setupReusableView(itemIndex, row, getItem(itemIndex));
                    row.setOnClickListener(onInternalClickListener);
                    row.setEnabled(true);
                }
                else {
                    setupReusableView(itemIndex, row, null);
                    row.setOnClickListener(null);
                    row.setEnabled(false);
                }

                if (!isViewConfigured) {
                    // The cast below requires the row layout to be a LinearLayout. Margins are set
                    // only on the sides facing another cell, so each inner gap is 2 × itemPadding
                    // and the outer edges get no margin.
                    view.addView(row, getItemWidth(), itemHeight);

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) row.getLayoutParams();

                    if (rowViewIndex > 0) {
                        params.leftMargin = itemPadding;
                    }
                    if (rowViewIndex < (columnCount - 1)) {
                        params.rightMargin = itemPadding;
                    }
                    row.setLayoutParams(params);
                }

                itemIndex++;
            }

        }

        return view;
    }


    protected View inflateItemView(int itemIndex) {
        // Sizes the indicator, the thumbnail and its shadow to the square cell; setViewParams
        // skips any of them the item layout lacks.
        View itemView = ViewUtil.inflateLayout(getItemLayoutId(), null, getContext());
        int indicatorHeight = getIndicatorHeight();
        int itemWidth = getItemWidth();
        setViewParams(itemView, R.id.row_indicator, itemWidth, indicatorHeight);
        setViewParams(itemView, R.id.row_thumbnail, itemWidth, indicatorHeight);
        setViewParams(itemView, R.id.row_thumbnail_shadow, itemWidth, indicatorHeight);
        return itemView;
    }


    protected void setRowTitleBelow(boolean isRowTitleBelow) {
        this.isRowTitleBelow = isRowTitleBelow;
    }


    protected void setRowTitleVisible(boolean isRowTitleVisible) {
        this.isRowTitleVisible = isRowTitleVisible;
    }


    /**
     * A missing view is ignored. A found view must already have layout params, which are changed
     * in place.
     */
    protected void setViewParams(View itemView, int viewId, int width, int height) {
        View view = itemView.findViewById(viewId);
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width;
            params.height = height;
        }
    }


    protected void setupGridItemContent(int position, View view, T item, boolean itemIndicatorIsLoading) {
        // Items that are not TableRow get no grid styling.
        TableRow row = null;
        if (item instanceof TableRow) {
            row = (TableRow) item;
        }

        if (row != null) {
            String name = null;
            // Whether the row offers a URL suited to the cell width picks white title text and the
            // dark gradient, or the plain title colour and the plain gradient.
            final boolean itemIndicatorHasImage = row.getOptimalUrlForWidth(getItemWidth()) != null;

            // show indicatorloader
            if (itemIndicatorIsLoading) {
                LogoLoader.setLogoLoaderVisibility(view, View.VISIBLE);
            }

            // find the row-name
            View nameView = view.findViewById(R.id.row_name);
            // The below-title view shows only for titles that are visible and below. name stays
            // null unless the title overlays the indicator.
            ViewUtil.setVisible(nameView, (isRowTitleVisible && isRowTitleBelow));

            if (isRowTitleVisible && !isRowTitleBelow) {
                name = row.getName();
            }
            ViewUtil.setTextAndVisibility(view, R.id.grid_indicator_name, name, true);

            // set color of the indicator text to use depending on image
            TextView indicatorName = (TextView) view.findViewById(R.id.grid_indicator_name);
            if (indicatorName != null) {
                int colorResId = (itemIndicatorHasImage ? R.color.white : R.color.grid_indicator_title_text);
                indicatorName.setTextColor(getContext().getResources().getColor(colorResId));
            }

            // set the size of the indicator text to use depending on length
            TextView indicatorPosition = (TextView) view.findViewById(R.id.row_position);
            if (indicatorPosition != null && StringUtils.isNotEmpty(row.getPosition())) {
                // Positions of up to two characters get the larger size; for example, "12" is
                // large and "123" is small.
                int textSizeResId = (row.getPosition().length() <= 2 ? R.dimen.grid_indicator_text_size_position : R.dimen.grid_indicator_text_size_position_small);
                indicatorPosition.setTextSize(ViewUtil.getDimensionDp(getContext(), textSizeResId));
            }

            // hide/show the top gradient on the top of the image if we have a title
            ViewUtil.setVisible(view.findViewById(R.id.grid_indicator_gradient), name != null);

            // set the height of the gradient to be 1/2 the indicator
            if (name != null) {
                // The gradient appears only with an overlay title, and covers the full cell width
                // and the top half of the square indicator.
                setViewParams(view, R.id.grid_indicator_gradient, getItemWidth(), (getIndicatorHeight() / 2));
            }

            // set the color of the gradient to use depending on image
            ImageView indicatorGradient = (ImageView) view.findViewById(R.id.grid_indicator_gradient);
            if (indicatorGradient != null) {
                int imageResId = (itemIndicatorHasImage ? R.drawable.grid_indicator_gradient_thumb_dark : R.drawable.grid_indicator_gradient);
                indicatorGradient.setImageResource(imageResId);
            }

        }
    }


    @Override
    protected boolean shouldAnimateItemViews() {
        return true;
    }


    @Override
    protected void setupReusableView(int position, View reusableView, T item) {

        // This is hidden for the null item passed to empty cells, so those cells show as blank
        // space.
        View rowContainerView = reusableView.findViewById(R.id.row_container);
        ViewUtil.setVisible(rowContainerView, item != null);

        super.setupReusableView(position, reusableView, item);

        View indicatorView = reusableView.findViewById(R.id.row_indicator);
        // This check runs after the superclass binds the item, so it sees the indicator state that
        // binding left. A GONE indicator is treated as still loading: it is made visible and the
        // logo loader is shown for it.
        final boolean itemIndicatorIsLoading = (indicatorView != null && indicatorView.getVisibility() == View.GONE);
        if (itemIndicatorIsLoading) {
            indicatorView.setVisibility(View.VISIBLE);
        }

        setupGridItemContent(position, reusableView, item, itemIndicatorIsLoading);
    }

}
