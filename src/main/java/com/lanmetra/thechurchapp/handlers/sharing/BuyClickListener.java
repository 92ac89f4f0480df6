/*
 * Forwards a click on the buy button to its SharingView, which opens the content's browser URL
 * internally.
 */
package com.lanmetra.thechurchapp.handlers.sharing;

import android.view.View;

class BuyClickListener implements View.OnClickListener
{
    final SharingView owner;

    BuyClickListener(SharingView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        this.owner.openInternalBrowser();
    }
}
