package com.lanmetra.thechurchapp.handlers.sharing;

import android.content.Context;

import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

/**
 * Shares a status (and an optional link) on Twitter: the login screen until the user is signed
 * in, then the tweet screen. Each screen runs in its own activity and finishes itself.
 */
public class TwitterHandler extends NavigationHandler
{
    public String status;
    public String url;

    /**
     * False until setAuthenticated(true) is called; it decides which screen getFragment builds.
     */
    private boolean authenticated = false;

    public TwitterHandler()
    {
        super();
    }

    public void setAuthenticated(boolean authenticated)
    {
        this.authenticated = authenticated;
    }

    /**
     * TwitterLoginFragment itself moves on at once when credentials are already stored.
     */
    @Override
    public HandlerFragment getFragment()
    {
        // A new fragment is built on every call, so it always follows the current authenticated
        // flag.
        if (this.authenticated)
        {
            return new TweetFragment(this);
        }
        return new TwitterLoginFragment(this);
    }

    /**
     * The fragment is handed to a new activity directly, so status and url need no parcel.
     */
    @Override
    public void navigate(Context context)
    {
        // Each navigation opens a new activity with a freshly built fragment.
        FragmentHostActivity.showFragmentInNewActivity(this.getFragment(), context);
    }
}
