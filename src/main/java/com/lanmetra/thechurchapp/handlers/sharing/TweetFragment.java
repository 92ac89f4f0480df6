/*
 * A tweet-writing screen shown over a dark overlay. onCreateView creates the TwitterClient, wires
 * the close, logout and tweet buttons, greets the user by screen name and pre-fills the status
 * from the TwitterHandler. A handler URL is shortened separately, and onShortened appends the
 * short form when it is ready. The tweet button shows the spinner and posts the trimmed text. The
 * client reports back through onEvent: the one-argument form shows the failure alert, and the
 * two-argument form shows the updated toast and closes. The greeting, posting and logout all share
 * tweetManager, which exists only after onCreateView.
 */
package com.lanmetra.thechurchapp.handlers.sharing;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.AppUtil;
import com.lanmetra.util.EventListener;
import com.lanmetra.util.TwitterClient;
import com.lanmetra.util.UrlShortener;

@SuppressLint("ValidFragment")
public class TweetFragment extends HandlerFragment implements UrlShortener.ShortenListener, EventListener
{
    /**
     * Null until onCreateView, so greeting, posting and logout all depend on that having run.
     */
    private TwitterClient tweetManager;

    /**
     * Android recreates fragments through the public no-argument constructor; only the other
     * constructor passes a TwitterHandler to the base class.
     */
    public TweetFragment()
    {
    }

    public TweetFragment(TwitterHandler handler)
    {
        super(handler);
    }

    private String getFieldText(int fieldId)
    {
        EditText field = (EditText) findViewById(fieldId);
        // Trimmed, so leading and trailing spaces neither count toward the limit nor get posted.
        String text = field.getText().toString().trim();
        return text;
    }

    private void bindCloseButton()
    {
        ImageButton close = (ImageButton) findViewById(R.id.close);
        close.setOnClickListener(new TweetCloseListener(this, this));
    }

    private void setTextViewText(int textViewId, String text)
    {
        TextView textView = (TextView) findViewById(textViewId);
        textView.setText(text);
    }

    private void bindLogoutButton()
    {
        TextView logout = (TextView) findViewById(R.id.logout);
        logout.setOnClickListener(new LogoutListener(this, this));
    }

    final void setSpinnerVisible(int visibility)
    {
        ProgressBar spinner = (ProgressBar) findViewById(R.id.spinner);
        spinner.setVisibility(visibility);
    }

    private void showGreeting()
    {
        String screenName = tweetManager.getScreenName();
        String message = String.format("Hello, %s", screenName);
        this.setTextViewText(R.id.hello, message);
    }

    private void bindTweetButton()
    {
        Button tweet = (Button) findViewById(R.id.tweet_button);
        tweet.setOnClickListener(new TweetButtonListener(this, this));
    }

    private void loadTweetContent()
    {
        TwitterHandler handler = (TwitterHandler) this.handler;

        // The URL is not added to the text now; onShortened appends the short form later, so the
        // count set below does not include it yet.
        if (handler.url != null)
        {
            UrlShortener shortener = new UrlShortener(this);
            shortener.shorten(handler.url);
        }
        // The character watcher is attached only when there is a status, so with a null status the
        // count label is never filled in.
        if (handler.status != null)
        {
            TextView statusView = (TextView) findViewById(R.id.text);
            statusView.setText(handler.status);
            // The text is set before the watcher is attached, so the pre-fill does not trigger it;
            // the count is then set once directly.
            statusView.addTextChangedListener(this.createCharacterWatcher());

            this.updateCharacterCount();
        }
    }

    final void submitTweet()
    {
        String status = this.getFieldText(R.id.text);
        tweetManager.postTweet(status);
    }

    final void updateCharacterCount()
    {
        TextView countView = (TextView) findViewById(R.id.count);
        // Characters left of the 140 allowed in a tweet.
        int count = 140 - this.getFieldText(R.id.text).length();

        // For example, a 150-character status shows -10 in error red, and a 140-character one
        // shows 0 in white.
        countView.setText(String.valueOf(count));

        int colorId = R.color.white;
        if (count < 0)
        {
            colorId = R.color.error_red;
        }
        countView.setTextColor(this.getActivity().getResources().getColor(colorId));
    }

    final void logout()
    {
        // Credentials are cleared first, then the activity finishes, so the next Twitter share
        // starts logged out.
        TwitterClient cm = tweetManager;
        cm.clearCredentials();

        this.closeTweet();
    }

    final void closeTweet()
    {
        this.getActivity().finish();
    }

    private TextWatcher createCharacterWatcher()
    {
        return new TweetCharacterWatcher(this, this);
    }

    @Override
    public void onEvent(String eventName)
    {
        // The spinner is hidden for every event name, not only new_status_task.
        this.setSpinnerVisible(View.GONE);

        if (eventName.equals("new_status_task"))
        {
            String title = this.getString(R.string.twitter_failed);
            String message = this.getString(R.string.twitter_failed_instructions);
            AppUtil.showAlert(this.getActivity(), title, message);
        }
    }

    @Override
    public void onEvent(String eventName, Object eventTag)
    {
        this.setSpinnerVisible(View.GONE);

        if (eventName.equals("new_status_task"))
        {
            AppUtil.showToast(this.getActivity(), this.getString(R.string.twitter_status_updated));

            this.closeTweet();
        }
    }

    @Override
    public void onShortened(String url, String shortened)
    {
        TextView statusView = (TextView) findViewById(R.id.text);
        // Joins the current text and the short URL with one space, for example "Read this" becomes
        // "Read this " followed by the short link, even if the user edited the text meanwhile.
        String text = String.format("%s %s", statusView.getText(), shortened);
        statusView.setText(text);
    }

    @Override
    public int getBackgroundResourceId()
    {
        return R.color.overlay_sharing_black;
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.twitter_tweet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.setBackgroundResource(this.getBackgroundResourceId());
        // Stretches the host window to full screen and keeps the soft keyboard hidden when the
        // screen opens.
        this.getActivity().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Created before showGreeting, which reads its screen name, and before any button can post
        // or log out.
        tweetManager = new TwitterClient(this);

        this.bindCloseButton();
        this.bindLogoutButton();
        this.showGreeting();
        this.bindTweetButton();
        // Runs last, after the view and client exist, because it fills the text field and may
        // start the URL shortener.
        this.loadTweetContent();

        return view;
    }
}
