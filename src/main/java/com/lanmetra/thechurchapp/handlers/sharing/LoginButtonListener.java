/*
 * Shows the login fragment's spinner and then submits the typed credentials; the spinner stays
 * until the client's result reaches the fragment's onEvent.
 */
package com.lanmetra.thechurchapp.handlers.sharing;

import android.view.View;

class LoginButtonListener implements View.OnClickListener
{
    final TwitterLoginFragment owner;
    final TwitterLoginFragment fragment;

    LoginButtonListener(TwitterLoginFragment owner, TwitterLoginFragment fragment)
    {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        TwitterLoginFragment.setSpinnerVisibility(this.fragment, View.VISIBLE);
        this.fragment.submitLogin();
    }
}
