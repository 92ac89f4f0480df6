package com.lanmetra.thechurchapp.handlers.sharing;

import android.view.View;

/**
 * Shows the spinner, then posts; onEvent hides it once the task ends.
 */
class TweetButtonListener implements View.OnClickListener
{
    final TweetFragment owner;
    final TweetFragment pad;

    TweetButtonListener(TweetFragment owner, TweetFragment pad)
    {
        this.owner = owner;
        this.pad = pad;
    }

    @Override
    public void onClick(View view)
    {
        this.pad.setSpinnerVisible(View.VISIBLE);
        this.pad.submitTweet();
    }

}
