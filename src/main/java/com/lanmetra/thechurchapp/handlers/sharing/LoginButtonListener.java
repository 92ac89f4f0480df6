package com.lanmetra.thechurchapp.handlers.sharing;

import android.view.View;

/**
 * Shows the spinner before submitting; onEvent hides it again on either result.
 */
class LoginButtonListener implements View.OnClickListener
{
    final TwitterLoginFragment owner;
    final TwitterLoginFragment pad;

    LoginButtonListener(TwitterLoginFragment owner, TwitterLoginFragment pad)
    {
        this.owner = owner;
        this.pad = pad;
    }

    @Override
    public void onClick(View view)
    {
        TwitterLoginFragment.setSpinnerVisibility(this.pad, View.VISIBLE);
        this.pad.submitLogin();
    }
}
