/*
 * Holds one row's prepared chooser intent and the activity that starts it, and launches that
 * intent when the row's share button is tapped.
 */
package com.lanmetra.widgets.appMenu;

import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

class AppMenuShareClickListener implements View.OnClickListener {
    final AppMenuAdapter adapter;
    final ActionBarActivity activity;
    final Intent intent;

    AppMenuShareClickListener(AppMenuAdapter adapter, ActionBarActivity activity, Intent intent) {
        this.adapter = adapter;
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(intent);
    }
}
