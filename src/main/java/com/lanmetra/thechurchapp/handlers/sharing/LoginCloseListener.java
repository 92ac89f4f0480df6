package com.lanmetra.thechurchapp.handlers.sharing;

import android.view.View;

/**
 * Close button handler; only fragment is used, and owner is kept but never read.
 */
class LoginCloseListener implements View.OnClickListener
{
    final TwitterLoginFragment owner;
    final TwitterLoginFragment fragment;

    LoginCloseListener(TwitterLoginFragment owner, TwitterLoginFragment fragment)
    {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        this.fragment.closeLogin();
    }
}
