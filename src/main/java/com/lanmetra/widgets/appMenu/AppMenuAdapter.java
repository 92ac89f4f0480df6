/*
 * Binds app-menu rows to list item views. The constructor first drops rows whose network
 * requirement does not fit the current network mode, then picks the highlight color once. For each
 * row, setupReusableView loads an indicator image, sets the name, marks the selected row with the
 * highlight and full opacity, and shows a share button when the row has share actions and the
 * device is online. selectedPosition is set from outside, and the list must be redrawn, for
 * example through notifyDataSetChanged, before a change shows.
 */
package com.lanmetra.widgets.appMenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.thechurchapp.handlers.sharing.ShareHandler;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.thechurchapp.handlers.table.TableRowAdapter;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.AppInstance;
import com.lanmetra.util.AppUtil;
import com.lanmetra.util.ColorUtil;
import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.NetUtil;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.ViewUtil;

import java.util.List;

/**
 * A custom TableRowAdapter specifically for the AppMenuController
 */
public class AppMenuAdapter<T> extends TableRowAdapter<T> {

    // member variables
    private Context context = null;
    /**
     * Index of the row drawn as selected; it is compared with the position passed to
     * setupReusableView, so it counts rows left after filtering and excludes list headers.
     */
    public int selectedPosition = 0;
    private int highlightColor = Color.WHITE;

    /**
     * The constructor
     */
    public AppMenuAdapter(Context context, int layoutId, List<T> rows) {
        super(context, layoutId, rows);
        this.context = context;
        // Runs after super so the base adapter already holds the rows that getCount, getItem and
        // remove work on; the network mode is read only here, so later changes do not refilter.
        removeUnavailableRows();
        loadHighlightColor();
    }

    /**
     * Removes rows whose network requirement does not match the current network mode
     */
    private void removeUnavailableRows() {
        NetUtil.NetworkMode currentMode = NetUtil.getNetworkMode();
        // Walks from the end so a removal never shifts indices still to be visited; e.g. with 3
        // rows, removing index 2 leaves indices 0 and 1 where they were.
        for (int i = getCount() - 1; i >= 0; i--) {
            T item = getItem(i);
            // Every item must be a TableRow; any other type throws ClassCastException here.
            TableRow row = (TableRow) item;
            // A row is kept when it accepts Any network or its required mode equals the current
            // one.
            if(row.requireNetwork != NetUtil.NetworkMode.Any && row.requireNetwork != currentMode) {
                remove(item);
            }
        }
    }

    private void updateRowSelection(View view, boolean selected) {
        if (view != null) {
            View selectedIndicator = view.findViewById(R.id.row_selected_indicator);
            if (selectedIndicator != null) {
                // Both branches set a color, so a recycled view never keeps the highlight of the
                // row it showed before.
                selectedIndicator.setBackgroundColor(selected ? highlightColor : context.getResources().getColor(R.color.transparent));
            }

            float alpha;

            // Unselected rows are dimmed to 35% opacity; setting alpha in both cases resets
            // recycled views too.
            alpha = selected ? 1.0f : .35f;

            View alphaView = view.findViewById(R.id.row_alpha);
            ViewUtil.setViewAlpha(alphaView, alpha);
        }
    }

    private void bindShareButton(TableRow tableRow, ImageButton imageButton, int selectionAreaHeight) {
        List<ActionHandler> actionHandlers = tableRow.getActions();

        SharingData sharingData = null;

        // Every ShareHandler among the row's actions is merged into one SharingData, applied in
        // list order; rows without any leave sharingData null.
        for (ActionHandler action : actionHandlers) {
            if (action instanceof ShareHandler) {
                if (sharingData == null) {
                    sharingData = new SharingData();
                }
                sharingData.updateFrom((ShareHandler) action);
            }
        }

        // The button is hidden when there is nothing to share or the device is offline; INVISIBLE
        // keeps its space, so the row layout does not shift.
        if (sharingData != null && NetUtil.isOnline()) {
            imageButton.setVisibility(View.VISIBLE);

            imageButton.setImageResource(R.drawable.appmenu_button_share);

            Intent shareChooserIntent = sharingData.buildShareIntent();

            Intent intent = Intent.createChooser(shareChooserIntent, "Share via");

            // extra intents
            String url = sharingData.getUrl();

            if (StringUtils.isNotEmpty(url)) {

                // With a URL, copy-link and browser entries are put at the top of the chooser next
                // to the share targets; context must be an ActionBarActivity or these casts throw.
                intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{AppUtil.createCopyLinkIntent((ActionBarActivity) context, url), AppUtil.createBrowserIntent((ActionBarActivity) context, url)});
            }

            ActionBarActivity activity = (ActionBarActivity) context;
            imageButton.setOnClickListener(new AppMenuShareClickListener(this, activity, intent));

        } else {
            // Recycled views need this reset, or a share button from an earlier row could stay
            // visible.
            imageButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses the theme color as highlight if it contrasts with the menu background, white otherwise
     */
    private void loadHighlightColor() {

        int navColor = this.context.getResources().getColor(R.color.app_menu_background);
        int themeColor = AppInstance.getCurrentInstance().getThemeColorValue();
        // Falls back to white when the theme color would not stand out against the menu
        // background.
        highlightColor = ColorUtil.isContrasting(themeColor, navColor) ? themeColor : this.context.getResources().getColor(R.color.white);
    }

    @Override
    protected void setupReusableView(int i, View rowView, T item) {

        if (item instanceof TableRow) {
            TableRow tableRow = (TableRow) item;
            if (tableRow == null) {
                tableRow = new TableRow();
            }

            // The indicator size in pixels also picks the row's image key, so an image suited to
            // that width is requested.
            int thumbSize = context.getResources().getDimensionPixelSize(R.dimen.app_menu_row_indicator_size);

            ImageView rowIndicator = (ImageView) rowView.findViewById(R.id.row_indicator);
            ImageButton rowShareButton = (ImageButton) rowView.findViewById(R.id.row_secondary_action);

            ImageLoader.displayImage(rowIndicator, thumbSize, R.color.white, tableRow.getOptimalKeyForWidth(thumbSize));

            ViewUtil.setTextAndVisibility(rowView, R.id.row_name, tableRow.getName(), false);

            // i is the adapter position, matched against selectedPosition, so exactly one row
            // index gets the highlight.
            updateRowSelection(rowView, (i == selectedPosition));

            bindShareButton(tableRow, rowShareButton, thumbSize);
        }
    }


}
