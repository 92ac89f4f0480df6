/*
 * Shows a table handler's rows as a grid. It builds a GridAdapter from the GridHandler's rows and
 * title flags, supplies the grid layouts and colours, and acts as the click listener for each
 * item, navigating through that row's own handler. Header views the superclass returns as null are
 * replaced with empty placeholder views.
 */
package com.lanmetra.thechurchapp.handlers.grid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.table.TableFragment;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.AppUtil;

public class GridFragment extends TableFragment implements View.OnClickListener {

    public static final String TAG = "GridFragment";
    private static final long MINIMUM_CLICK_INTERVAL = 1500;

    private long lastItemClickTimestamp = 0;


    public GridFragment() {
        super();
    }


    @SuppressLint("ValidFragment")
    public GridFragment(NavigationHandler handler) {
        super(handler);
    }


    @Override
    protected View createBannerView() {
        View view = super.createBannerView();
        // A null banner becomes an empty placeholder, so this method never returns null.
        return (view == null ? createEmptyHeaderView() : view);
    }


    @Override
    protected View createEmptyHeaderView() {
        FragmentActivity context = getActivity();
        View view = new View(context);
        return view;
    }


    @Override
    protected View createFeaturedView() {
        View view = super.createFeaturedView();
        return (view == null ? createEmptyHeaderView() : view);
    }


    @Override
    public int getBackgroundResourceId() {
        return R.color.grid_background;
    }


    @Override
    public int getHeaderLogoLoaderBackgroundColor() {
        return R.color.logo_loader_background;
    }


    @Override
    public int getHeaderLogoLoaderForegroundColor() {
        return R.color.logo_loader_foreground;
    }


    @Override
    public int getLayoutResourceId() {
        return R.layout.table_grid;
    }


    @Override
    public int getRowLayoutResourceId() {
        return R.layout.grid_item_container;
    }


    @Override
    public void onClick(View view) {
        if (canClickItem(view)) {
            // The tag is cast to TableRow, so every clickable item view must carry its row as its
            // tag.
            TableRow row = (TableRow) view.getTag();

            Context context = getActivity();
            // A row without a handler cannot navigate, so an error toast is shown instead.
            if (row.getHandler() != null) {
                NavigationHandler handler = (NavigationHandler) row.getHandler();
                handler.navigate(context);
            }
            else {
                AppUtil.showToast(context, context.getString(R.string.error_handler_content));
            }
        }

    }


    @Override
    protected void setupTableRowAdapter() {
        // The cast requires the fragment to be created with a GridHandler. When tableRows is null,
        // no adapter is set.
        GridHandler handler = (GridHandler) this.handler;
        if (handler.tableRows != null) {
            GridAdapter adapter = new GridAdapter<>(getActivity(), getListView(), this, getRowLayoutResourceId(), handler.tableRows);
            // Both flags are applied before setListAdapter, so the first layout already uses them
            // for item height and title placement.
            adapter.setRowTitleBelow(handler.isRowTitleBelow);
            adapter.setRowTitleVisible(handler.isRowTitleVisible);
            setListAdapter(adapter);
        }
    }


}
