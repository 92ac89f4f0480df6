/*
 * Clears the stored Twitter credentials through the tweet fragment, which then finishes its
 * hosting activity and so leaves the tweet screen.
 */
package com.lanmetra.thechurchapp.handlers.sharing;

import android.view.View;

/**
 * Logout link handler; only fragment is used.
 */
class LogoutListener implements View.OnClickListener
{
    final TweetFragment owner;
    final TweetFragment fragment;

    LogoutListener(TweetFragment owner, TweetFragment fragment)
    {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        this.fragment.logout();
    }
}
