package com.lanmetra.thechurchapp.handlers.sharing;

import android.view.View;

/**
 * Close button handler; only pad is used, and owner is kept but never read.
 */
class LoginCloseListener implements View.OnClickListener
{
    final TwitterLoginFragment owner;
    final TwitterLoginFragment pad;

    LoginCloseListener(TwitterLoginFragment owner, TwitterLoginFragment pad)
    {
        this.owner = owner;
        this.pad = pad;
    }

    @Override
    public void onClick(View view)
    {
        this.pad.closeLogin();
    }
}
