/*
 * Navigation handler for a single inbox message. It adds a mapped date to the detail handler's
 * fields, sends its intent to InboxActivity, and lazily builds one InboxDetailFragment bound to
 * itself.
 */
package com.lanmetra.thechurchapp.handlers.inbox;

import android.content.Context;
import android.content.Intent;

import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.detail.DetailHandler;

import java.util.Date;

public class InboxDetailHandler extends DetailHandler {
    /* Constants */

    private static final String TAG = "InboxHandler";

    /* Mapped Properties */

    @Expose
    public Date date;

    /* Constructors */

    public InboxDetailHandler() {
        type = HandlerType.InboxDetail;
    }

    /* Public Methods */
    @Override
    public Intent getIntent(Context context) {
        Intent intent = super.getIntent(context);
        // setClass changes only the target component, so data the base put on the intent stays on
        // it.
        intent.setClass(context, InboxActivity.class);

        return intent;
    }

    /* Public Accessors */

    @Override
    public HandlerFragment getFragment() {
        // Built on first request and reused afterwards, so every call returns the same fragment.
        if (fragment == null) {
            fragment = new InboxDetailFragment(this);
        }

        return fragment;
    }

}
