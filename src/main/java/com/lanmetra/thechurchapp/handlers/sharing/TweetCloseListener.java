/*
 * Closes the tweet screen by having the fragment finish its hosting activity.
 */
package com.lanmetra.thechurchapp.handlers.sharing;

import android.view.View;

/**
 * Close button handler; only fragment is used.
 */
class TweetCloseListener implements View.OnClickListener
{
    final TweetFragment owner;
    final TweetFragment fragment;

    TweetCloseListener(TweetFragment owner, TweetFragment fragment)
    {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        this.fragment.closeTweet();
    }
}
