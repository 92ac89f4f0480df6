/*
 * Fragment that renders an app detail page from the AppDetail held by its AppDetailHandler: title,
 * artwork, start button, description, up to two alternate rows and a list of extra fields.
 * onCreateView keeps a reference to the framework list view, and initializeContent then fills each
 * view in turn and calls showContent last. When extra fields exist, the description is hidden and
 * the list is stretched to the height of all its rows.
 */
package com.lanmetra.thechurchapp.handlers.appDetail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.dataObjects.Field;
import com.lanmetra.thechurchapp.dataObjects.OtherFieldsAdapter;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.AppInstance;
import com.lanmetra.util.ImageLoader;
import com.lanmetra.widgets.BetterImageView;

import java.util.List;

public class AppDetailFragment extends HandlerFragment {

    /**
     * Set only by the one-argument constructor; every setup method reads the page data through it.
     */
    private AppDetailHandler handler = null;
    private AppInstance appInstance = AppInstance.getCurrentInstance();
    protected ListView listView;

    public AppDetailFragment() {

    }

    /**
     * Lint's ValidFragment check is silenced because this constructor takes an argument; a
     * fragment rebuilt by the system goes through the no-argument constructor, which leaves
     * handler null.
     */
    @SuppressLint("ValidFragment")
    public AppDetailFragment(AppDetailHandler handler) {
        super(handler);
        this.handler = handler;
    }

    /**
     * Measures each row at most as wide as the list with unbounded height, sums the heights, and
     * adds the dividers between rows plus 3 pixels. Example: three 40px rows with a 2px divider
     * give 120 + 2*2 + 3 = 127. Does nothing when the list has no adapter.
     */
    private void fitListHeight(final ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;

            int desiredWidth = View.MeasureSpec.makeMeasureSpec(list.getMeasuredWidth(), View.MeasureSpec.AT_MOST);
            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = adapter.getView(i, null, list);
                listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = list.getLayoutParams();
            params.height = totalHeight + (list.getDividerHeight() * (adapter.getCount() - 1)) + 3;
            list.setLayoutParams(params);
            list.requestLayout();
        }
    }

    /**
     * Opens the app.
     */
    final void openApp() {
        // Called by StartClickListener when the Start button is tapped; passes the parsed appKey
        // and the hosting activity.
        MainActivity.launchApp(this.handler.app.appKey, getActivity(), 0);
    }

    /**
     * Wires the Start button.
     */
    private void setupStartButton() {
        Button startButton = (Button) findViewById(R.id.app_detail_start);
        startButton.setOnClickListener(new StartClickListener(this));
    }

    /**
     * Sets the logo image for the page.
     */
    private void setupArtwork() {
        BetterImageView artwork = (BetterImageView) findViewById(R.id.app_detail_artwork);
        artwork.setCornerRadius(15.0);
        ImageLoader.loadImage(artwork, handler.app.artwork, true, true);
    }

    /**
     * When the icon is flagged as pre-rendered, the shadow and shine overlay views are hidden.
     */
    private void hideShineIfPreRendered() {
        Log.d("AppDetailFragment", "App Detail Icon Pre-rendered: " + Boolean.toString(handler.iconPreRendered));
        if(handler.iconPreRendered) {
            ImageView artworkShadow = (ImageView) findViewById(R.id.app_detail_artwork_shadow);
            ImageView artworkShine = (ImageView) findViewById(R.id.app_detail_artwork_shine);
            artworkShadow.setVisibility(View.GONE);
            artworkShine.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the app title.
     */
    private void setupTitle() {
        TextView title = (TextView) findViewById(R.id.app_detail_title);
        title.setText(this.handler.app.title);
    }

    /**
     * Sets the app description.
     */
    private void setupDescription() {
        TextView description = (TextView) findViewById(R.id.app_detail_description);
        description.setText(this.handler.app.description);
    }

    /**
     * Sets the app alternate-rows.
     */
    private void setupAlternateText() {
        TextView alternate1 = (TextView) findViewById(R.id.app_detail_alt1);
        TextView alternate2 = (TextView) findViewById(R.id.app_detail_alt2);
        // One row goes to the second text view and the first is cleared; two or more fill both and
        // any extra rows are ignored; with none, both keep their layout text.
        if(this.handler.app.alternateRows.size() == 1) {
            alternate1.setText("");
            alternate2.setText(this.handler.app.alternateRows.get(0));
        } else if (this.handler.app.alternateRows.size() >= 2) {
            alternate1.setText(this.handler.app.alternateRows.get(0));
            alternate2.setText(this.handler.app.alternateRows.get(1));
        }
    }

    /**
     * Shows the other fields in the list, or hides the list if there are none.
     */
    private void setupOtherFields() {
        List<Field> otherFields = this.handler.app.otherFields;
        if (otherFields == null || otherFields.size() ==0) {
            hideListView();
        }
        else {
            // The list takes the description's place, so the description is hidden only when there
            // are fields to show.
            this.hideDescription();
            OtherFieldsAdapter otherFieldsAdapter = new OtherFieldsAdapter(getActivity(), otherFields);
            this.setAdapter(otherFieldsAdapter);
            fitListHeight(getListView()); // expand the list so every row is shown
        }
    }


    private void hideDescription() {
        TextView description = (TextView) findViewById(R.id.app_detail_description);
        description.setVisibility(View.GONE);
    }

    private void hideListView() {
        ListView listView = this.getListView();
        listView.setVisibility(View.GONE);
    }

    /**
     * Gets the main list.
     */
    public ListView getListView() {
        // Null until onCreateView has run.
        return this.listView;
    }

    /**
     * Sets the adapter for the main list.
     */
    public void setAdapter(ListAdapter adapter) {
        // Ignored when the list view was not found or onCreateView has not run yet.
        if (this.listView != null)
            this.listView.setAdapter(adapter);
    }

    @Override
    public int getBackgroundResourceId() {
        return R.drawable.background_themed;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.app_detail;
    }

    @Override
    public void initializeContent() {
        // setupOtherFields depends on listView, which onCreateView assigns; showContent runs last
        // so the page appears only after every view is filled.
        setupTitle();
        hideShineIfPreRendered();
        setupArtwork();
        setupStartButton();
        setupDescription();
        setupAlternateText();
        setupOtherFields();
        showContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        setBackgroundResource(getBackgroundResourceId());
        // android.R.id.list is the framework's list id, so the layout's ListView must use it.
        this.listView = (ListView) v.findViewById(android.R.id.list);
        return v;
    }
}
