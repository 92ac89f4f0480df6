/*
 * Shows the tweet fragment's spinner and posts the typed status; the spinner stays visible until
 * the client's result reaches the fragment's onEvent.
 */
package com.lanmetra.thechurchapp.handlers.sharing;

import android.view.View;

class TweetButtonListener implements View.OnClickListener
{
    final TweetFragment owner;
    final TweetFragment fragment;

    TweetButtonListener(TweetFragment owner, TweetFragment fragment)
    {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        this.fragment.setSpinnerVisible(View.VISIBLE);
        this.fragment.submitTweet();
    }

}
