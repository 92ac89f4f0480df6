/*
 * A row of Twitter, email and buy buttons filled from a ShareContent. setSharing stores the
 * content and shows each button only when its field has text: body for Twitter, subject for email
 * and browserUrl for buy. Clicks arrive through the three listener classes, which call back into
 * shareOnTwitter, shareByEmail and openInternalBrowser. Those methods read the stored content, so
 * they need setSharing to have been called with non-null content. setStyle swaps the Twitter and
 * email icons between a default set and an events set.
 */
package com.lanmetra.thechurchapp.handlers.sharing;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.AppUtil;
import com.lanmetra.util.ViewUtil;

public class SharingView extends LinearLayout
{
    /**
     * Value 1 selects the events icons and any other value the default ones; the default is 0
     * until setStyle is called.
     */
    private int style;
    private View view;
    private Activity activity;
    private ShareContent sharing;

    public SharingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // The context is cast to Activity, so inflating this view from any other context throws
        // ClassCastException; the activity is later used for email and navigation.
        this.activity = (Activity) context;
        this.view = ViewUtil.inflateLayout(R.layout.sharing, this, activity);

        ImageButton twitter = (ImageButton) this.view.findViewById(R.id.twitter);
        ImageButton email = (ImageButton) this.view.findViewById(R.id.email);
        ImageButton buy = (ImageButton) this.view.findViewById(R.id.buy);

        twitter.setOnClickListener(new TwitterClickListener(this));
        email.setOnClickListener(new EmailClickListener(this));
        buy.setOnClickListener(new BuyClickListener(this));
    }

    /**
     * The button is visible only when content is set and the value's string form is non-empty; for
     * example, a subject of "" or a null browserUrl gives GONE.
     */
    private void updateButtonVisibility(int id, Object value)
    {
        int visibility = View.GONE;

        if (this.sharing != null && value != null && !value.toString().equals(""))
        {
            visibility = View.VISIBLE;
        }

        ImageButton button = (ImageButton) this.view.findViewById(id);
        button.setVisibility(visibility);
    }

    private void bindBuyButton()
    {
        this.updateButtonVisibility(R.id.buy, this.sharing.browserUrl);
    }

    private void bindEmailButton()
    {
        // Visibility is keyed on subject alone, while shareByEmail sends subject together with
        // message.
        this.updateButtonVisibility(R.id.email, this.sharing.subject);
    }

    private void bindTwitterButton()
    {
        this.updateButtonVisibility(R.id.twitter, this.sharing.body);
    }

    protected void shareOnTwitter()
    {
        // The body is trimmed below, so it must be non-null here; the Twitter button was shown
        // only if body had text when setSharing ran.
        String body = this.sharing.body;
        String url = null;
        if (this.sharing.tweetUrl != null)
        {
            url = this.sharing.tweetUrl.toString();
        }

        // The handler is created for the "twitter" key and cast to TwitterHandler; TweetFragment
        // later pre-fills status and shortens url from it.
        TwitterHandler handler = (TwitterHandler) NavigationHandler.CreateHandler("twitter", Uri.EMPTY);
        handler.status = body.trim();
        handler.url = url;
        handler.navigate(this.activity);
    }

    protected void shareByEmail()
    {
        AppUtil.sendEmail(this.activity, this.sharing.subject, this.sharing.message);
    }

    protected void openInternalBrowser()
    {
        NavigationHandler.navigate("internalBrowser", this.sharing.browserUrl, this.activity);
    }

    public ShareContent getSharing()
    {
        return this.sharing;
    }

    public int getStyle()
    {
        return this.style;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);

        // Enabling or disabling a layout does not pass down to its children, so each button is
        // looked up and set on its own.
        ImageButton twitter = (ImageButton) this.view.findViewById(R.id.twitter);
        ImageButton email = (ImageButton) this.view.findViewById(R.id.email);
        ImageButton buy = (ImageButton) this.view.findViewById(R.id.buy);
        twitter.setEnabled(enabled);
        email.setEnabled(enabled);
        buy.setEnabled(enabled);
    }

    /**
     * With null all buttons are hidden.
     */
    public void setSharing(ShareContent sharing)
    {
        this.sharing = sharing;

        if (sharing != null)
        {
            this.bindBuyButton();
            this.bindEmailButton();
            this.bindTwitterButton();
        }
        else
        {
            this.updateButtonVisibility(R.id.buy, null);
            this.updateButtonVisibility(R.id.email, null);
            this.updateButtonVisibility(R.id.twitter, null);
        }
    }

    public void setStyle(int style)
    {
        this.style = style;

        if (this.view != null)
        {
            ImageView twitter = (ImageView) this.view.findViewById(R.id.twitter);
            ImageView email = (ImageView) this.view.findViewById(R.id.email);

            switch (style)
            {
                // Style 1 uses the events drawables for Twitter and email; the buy button keeps
                // its icon for every style.
                case 1:
                    twitter.setImageResource(R.drawable.button_twitter_events);
                    email.setImageResource(R.drawable.button_email_events);
                    break;
                default:
                    twitter.setImageResource(R.drawable.button_twitter);
                    email.setImageResource(R.drawable.button_email);
                    break;
            }

            this.invalidate();
        }
    }
}
