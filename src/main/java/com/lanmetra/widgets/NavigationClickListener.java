/*
 * Click listener that, on each click, fetches the item's current NavigationHandler and passes it
 * with the stored context to NavigationHandler.navigateOrShowError, so the handler is looked up at
 * click time rather than at construction.
 */
package com.lanmetra.widgets;

import android.content.Context;
import android.view.View;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;

class NavigationClickListener implements View.OnClickListener {
    final ButtonGridLayout layout;
    final NavigationItem navigationProvider;
    final Context context;

    NavigationClickListener(ButtonGridLayout layout, NavigationItem navigationItem, Context context) {
        this.layout = layout;
        this.navigationProvider = navigationItem;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        NavigationHandler.navigateOrShowError(navigationProvider.getNavigationHandler(), context);
    }
}
