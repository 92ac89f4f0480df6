package com.lanmetra.thechurchapp.handlers.sharing;

import android.view.View;

/**
 * Close button handler; only pad is used.
 */
class TweetCloseListener implements View.OnClickListener
{
    final TweetFragment owner;
    final TweetFragment pad;

    TweetCloseListener(TweetFragment owner, TweetFragment pad)
    {
        this.owner = owner;
        this.pad = pad;
    }

    @Override
    public void onClick(View view)
    {
        this.pad.closeTweet();
    }
}
