/*
 * Shows one inbox message from its InboxDetailHandler: poster image, title, an optional action
 * button, description, channel and date. initializeContent runs only once the content view exists.
 * It first stamps the inbox read time, then fills each view and finally reveals the content. The
 * poster is as wide as the screen less both horizontal margins, with a 16:9 height. The button
 * comes from the handler's first navigation item.
 */
package com.lanmetra.thechurchapp.handlers.inbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.ColorUtil;
import com.lanmetra.util.DisplayUtil;
import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.LogoLoader;
import com.lanmetra.util.ViewUtil;

import java.util.List;

public class InboxDetailFragment extends HandlerFragment {
    /**
     * Set only by the handler constructor, by casting the base class's handler field; the
     * no-argument constructor leaves it null.
     */
    private InboxDetailHandler detailHandler = null;

    /* Constructors */

    public InboxDetailFragment() {
        super();
    }

    public InboxDetailFragment(NavigationHandler inboxDetailHandler) {
        super(inboxDetailHandler);

        // The handler passed in must be an InboxDetailHandler, or this cast throws
        // ClassCastException.
        detailHandler = (InboxDetailHandler) handler;
    }

    /* Overridden Methods */

    @Override
    public void initializeContent() {

        // The content views exist only after inflation; until then every lookup below would have
        // nothing to find, so nothing is filled.
        if (contentRootView != null) {
            //Record last read time
            InboxHandler.saveReadTime();

            //poster
            populatePoster();

            //Populate header and description text
            ViewUtil.setTextAndVisibility(contentRootView, R.id.inbox_detail_text, detailHandler.title, true);

            //Add button, if we have one
            setupButton();

            // getDateText gives null when the message has no date.
            ViewUtil.setTextAndVisibility(contentRootView, R.id.inbox_detail_more_information, detailHandler.description, true);
            ViewUtil.setTextAndVisibility(contentRootView, R.id.inbox_detail_channel, detailHandler.subtitle, true);
            ViewUtil.setTextAndVisibility(contentRootView, R.id.inbox_detail_date, InboxHandler.getDateText(detailHandler.date), true);

            //Display
            showContent();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        //Set background
        setBackgroundResource(getBackgroundResourceId());

        return view;
    }

    @Override
    public int getBackgroundResourceId() {
        // A plain white background, applied in onCreateView after the base class has built the
        // view.
        return R.color.white;
    }

    //Return layout Id for the inbox detail layout
    @Override
    public int getLayoutResourceId() {
        return R.layout.inbox_detail;
    }

    private void populatePoster() {
        if (detailHandler.images != null) {

            //Calculate image sizing
            float dimenHorizontalMarginPercentage = getResources().getDimension(R.dimen.inbox_detail_poster_margin_horizontal);
            // The margin is applied on both sides; getDimension returns pixels and the cast drops
            // the fraction. Example: margin 16px gives 32, so on a 1080px screen the width is 1048
            // and the height is (int)(0.5625 * 1048) = 589.
            int posterMargin = (int) (2 * dimenHorizontalMarginPercentage);
            int posterWidth = DisplayUtil.getDisplayMetrics().widthPixels - posterMargin;
            int posterHeight = (int) (0.5625f * posterWidth);

            //Get optimal image
            ImageSet.ImageSpec imageSpec = detailHandler.images.getOptimalImageSpecForWidth(posterWidth);

            // With no suitable image spec, the container keeps its layout size and no loader is
            // shown.
            if (imageSpec != null) {
                //Update container size
                ViewGroup posterContainer = (ViewGroup) findViewById(R.id.inbox_detail_poster_container);
                ViewGroup.LayoutParams containerLayoutParams = posterContainer.getLayoutParams();
                // Only the container height is changed, so the poster area reserves its 16:9 space
                // before the image arrives.
                containerLayoutParams.height = posterHeight;
                posterContainer.setLayoutParams(containerLayoutParams);

                //Update poster size
                ViewGroup posterContent = (ViewGroup) findViewById(R.id.inbox_detail_poster_content);
                ViewGroup.LayoutParams layoutParams = posterContent.getLayoutParams();
                // The content width matches posterWidth, so the poster sits inside the horizontal
                // margins.
                layoutParams.width = posterWidth;
                posterContent.setLayoutParams(layoutParams);

                //Show logo loader
                LogoLoader.showLogoLoader(contentRootView, posterWidth, posterHeight);

                //Load poster image
                if (imageSpec.url != null) {
                    ImageView posterImageView = (ImageView) findViewById(R.id.poster_image);
                    // Loaded only when the spec has a URL; the logo loader stays visible until
                    // then.
                    ImageLoader.loadImage(posterImageView, imageSpec.url.toString(), true);
                }

                //Load fallback color, if we have one
                if (imageSpec.color != null) {
                    // The fallback color fills the container behind the poster.
                    posterContainer.setBackgroundColor(ColorUtil.parseColorSafe(imageSpec.color));
                }
            }
        }
    }

    private void setupButton() {
        //Attempt to get single navigation item
        List<NavigationItem> buttons = detailHandler.getButtons(0);
        // Only the first navigation item is used. A null or empty list leaves item null, and the
        // button is hidden.
        NavigationItem item = (buttons != null && buttons.isEmpty() == false) ? buttons.get(0) : null;

        //Add a button for the item if we have one
        Button infoButton = (Button) findViewById(R.id.inbox_detail_button);

        if (item != null) {
            infoButton.setText(item.getName());
            infoButton.setOnClickListener(new DetailButtonClickListener(this, item));
        } else {
            // GONE rather than INVISIBLE, so the missing button takes no layout space.
            infoButton.setVisibility(View.GONE);
        }
    }

}
