package com.lanmetra.thechurchapp.handlers.sharing;

import android.view.View;

/**
 * Logout link handler; only pad is used.
 */
class LogoutListener implements View.OnClickListener
{
    final TweetFragment owner;
    final TweetFragment pad;

    LogoutListener(TweetFragment owner, TweetFragment pad)
    {
        this.owner = owner;
        this.pad = pad;
    }

    @Override
    public void onClick(View view)
    {
        this.pad.logout();
    }
}
