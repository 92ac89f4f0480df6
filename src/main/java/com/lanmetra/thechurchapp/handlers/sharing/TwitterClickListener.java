/*
 * Forwards a click to the owning SharingView, which hands the shared body and URL to a Twitter
 * navigation handler.
 */
package com.lanmetra.thechurchapp.handlers.sharing;

import android.view.View;

class TwitterClickListener implements View.OnClickListener
{
    final SharingView owner;

    TwitterClickListener(SharingView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        this.owner.shareOnTwitter();
    }
}
