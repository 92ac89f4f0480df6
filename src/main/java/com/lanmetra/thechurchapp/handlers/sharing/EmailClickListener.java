/*
 * Forwards a click to the owning SharingView, which emails the shared subject and message.
 */
package com.lanmetra.thechurchapp.handlers.sharing;

import android.view.View;

class EmailClickListener implements View.OnClickListener
{
    final SharingView owner;

    EmailClickListener(SharingView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        this.owner.shareByEmail();
    }

}
