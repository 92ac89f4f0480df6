/*
 * Builds the "more" info screen: a banner slideshow, an optional description and two button grids,
 * group 0 before and group 1 after. initializeContent looks up the container and grids, decides
 * useFullWidth, then sets up the banner, container width, description, buttons and title in that
 * order. adjustContainerWidth and setupButtons read useFullWidth and the looked-up views, so those
 * must be set first. Widths are derived from the smallest screen side, which stays the same under
 * rotation.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.AppUtil;
import com.lanmetra.util.DisplayUtil;
import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.LogoLoader;
import com.lanmetra.util.ViewUtil;
import com.lanmetra.widgets.ButtonGridLayout;
import com.lanmetra.widgets.SlideShowImageView;

import java.net.URL;
import java.util.List;

public class MoreFragment extends HandlerFragment {

    private static int horizontalMargin = TheChurchApp.getInstance().getResources().getDimensionPixelSize(R.dimen.more_content_margin_horizontal);
    /**
     * Computed once when the class loads; for example, a smallest side of 720 with a ratio of 0.9
     * gives 648.
     */
    private static int contentWidth = (int)((float)DisplayUtil.getSmallestScreenSide() * AppUtil.getResourceFloat(R.id.more_width_ratio_content_container));
    private static int buttonSpacing = TheChurchApp.getInstance().getResources().getDimensionPixelSize(R.dimen.button_grid_spacing);

    private LinearLayout contentContainer = null;
    private ButtonGridLayout preButtons = null;
    private ButtonGridLayout postButtons = null;
    private MoreHandler handler;
    /**
     * True when a horizontal container holds only one of description or buttons, so that one part
     * spans contentWidth.
     */
    private boolean useFullWidth = false;

    public MoreFragment() {
        super();
    }

    @SuppressLint("ValidFragment")
    public MoreFragment(MoreHandler handler) {
        super(handler);
        this.handler = handler;
    }

    private void setupBanner() {
        View imageContainer = (View)this.findViewById(R.id.banner_container);
        ViewGroup.LayoutParams params = imageContainer.getLayoutParams();
        // The banner width is the smallest screen side times a resource ratio, and the height
        // keeps a fixed ratio to that width; a width of 960 gives a height of about 350, with the
        // int cast dropping any fraction.
        params.width = (int)((float)DisplayUtil.getSmallestScreenSide() * AppUtil.getResourceFloat(R.id.more_width_ratio_banner));
        params.height = (int)((double)params.width * 0.3645833333333333);
        imageContainer.setLayoutParams(params);

        // Uses the same container view as above, so the loader covers exactly the banner area.
        View loaderView = this.findViewById(R.id.banner_container);
        LogoLoader.showLogoLoader(loaderView, params.width, params.height);

        SlideShowImageView imageView = (SlideShowImageView)this.findViewById(R.id.more_banner);
        BannerImageLoadListener loadCallback = new BannerImageLoadListener(this, loaderView);
        List<URL> urls = ((MoreHandler)this.handler).getBannerUrls();

        // With no URLs nothing is loaded, and the loader stays visible.
        if (urls != null) {
            for (URL url : urls) {
                // Each URL adds a bitmap to the slideshow's collection; all loads share one
                // callback.
                ImageLoader.loadIntoList(imageView.getBitmapCollection(), url.toString(), true, loadCallback);
            }
        }
    }

    private void setGridWidth(ButtonGridLayout grid, int width) {
        if (grid != null) {
            // Assumes the grid's parent is a LinearLayout; a null grid is ignored.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)grid.getLayoutParams();
            params.width = width;
            grid.setLayoutParams(params);
        }
    }

    private void adjustContainerWidth() {
        if (this.contentContainer != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.contentContainer.getLayoutParams();
            // Full width sets the container to contentWidth and zeroes its side margins and those
            // of every direct child; on sw720 screens it instead spans the smallest screen side;
            // otherwise the layout's own width stays.
            if (this.useFullWidth) {
                params.width = contentWidth;
                params.leftMargin = 0;
                params.rightMargin = 0;
                this.contentContainer.setLayoutParams(params);

                int childCount = this.contentContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = this.contentContainer.getChildAt(i);
                    LinearLayout.LayoutParams childParams = (LinearLayout.LayoutParams)child.getLayoutParams();
                    childParams.leftMargin = 0;
                    childParams.rightMargin = 0;
                    child.setLayoutParams(childParams);
                }
            }
            else if (DisplayUtil.isSw720()) {
                params.width = DisplayUtil.getSmallestScreenSide();
                this.contentContainer.setLayoutParams(params);
            }
        }
    }

    private void setupDescription() {
        TextView textView = (TextView)this.findViewById(R.id.more_description);
        if (((MoreHandler)this.handler).hasDescription()) {
            textView.setText(((MoreHandler)this.handler).description);
        }
        else {
            // An empty or missing description hides the view instead of showing blank text.
            textView.setVisibility(View.GONE);
        }
    }

    private void setupButtons() {
        // Each grid is shown only when its group has items.
        ViewUtil.setVisible(this.preButtons, ((MoreHandler)this.handler).hasButtons(0));
        ViewUtil.setVisible(this.postButtons, ((MoreHandler)this.handler).hasButtons(1));

        if (((MoreHandler)this.handler).hasButtons()) {
            // In a vertical layout without a description, add spacing below the pre-buttons.
            if (this.contentContainer != null && this.contentContainer.getOrientation() == LinearLayout.VERTICAL && !((MoreHandler)this.handler).hasDescription()) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.preButtons.getLayoutParams();
                params.bottomMargin = buttonSpacing;
                this.preButtons.setLayoutParams(params);
            }

            if (this.useFullWidth) {
                if (((MoreHandler)this.handler).hasButtons(0)) {
                    this.setGridWidth(this.preButtons, contentWidth);
                }

                if (((MoreHandler)this.handler).hasButtons(1)) {
                    this.setGridWidth(this.postButtons, contentWidth);
                }
            }

            // Grids are filled only while empty, so running initializeContent again does not add
            // duplicate buttons.
            if (this.preButtons != null && this.preButtons.getChildCount() == 0) {
                this.preButtons.populateButtons(((MoreHandler)this.handler).getButtons(0), true, this.getActivity());
            }
            if (this.postButtons != null && this.postButtons.getChildCount() == 0) {
                this.postButtons.populateButtons(((MoreHandler)this.handler).getButtons(1), true, this.getActivity());
            }
        }
    }

    @Override
    public int getBackgroundResourceId() {
        return R.color.detail_background_color;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.more;
    }

    @Override
    public void initializeContent() {
        this.contentContainer = (LinearLayout)this.findViewById(R.id.content_container);
        this.preButtons = (ButtonGridLayout)this.getView().findViewById(R.id.more_pre_buttons);
        this.postButtons = (ButtonGridLayout)this.getView().findViewById(R.id.more_post_buttons);

        // For example, a horizontal container with a description but no buttons gives true; a
        // vertical container always gives false.
        this.useFullWidth = this.contentContainer.getOrientation() == LinearLayout.HORIZONTAL && (!((MoreHandler)this.handler).hasDescription() || !((MoreHandler)this.handler).hasButtons());

        this.setupBanner();
        this.adjustContainerWidth();
        this.setupDescription();
        this.setupButtons();
        this.setTitle(((MoreHandler)this.handler).title);
        this.showContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The background is applied after super creates the view.
        this.setBackgroundResource(this.getBackgroundResourceId());
        return rootView;
    }
}
