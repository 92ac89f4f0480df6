/*
 * Click listener that, when the controller's i_3 is set, turns loading visibility on and hands the
 * clicked view to i_3.a. If the call throws any of three cast exception types, i_3.a instead
 * receives the matching error string id with -1.
 */
package com.google.android.libraries.cast.companionlibrary.widgets;

import android.view.View;

import com.google.android.libraries.cast.companionlibrary.R;

class c implements View.OnClickListener {

    final MiniController a;

    c(MiniController controller) {
        this.a = controller;
    }

    @Override
    public void onClick(View vw) {
        // Without i_3 the click is ignored and loading visibility stays unchanged.
        if (a.i_3 != null) {
            a.setLoadingVisibility(true);
            try {
                // This branch never runs; it only lets the catch clause for CastException compile
                // when the call below declares no such exception.
                if (false) {
                    throw (com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException) null;
                }
                a.i_3.a(vw);
            } catch (com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException e) {
                a.i_3.a(R.string.ccl_failed_perform_action, -1);
            } catch (com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException e) {
                // Each catch passes a different string resource, so the reported message follows
                // the exception type.
                a
                        .i_3
                        .a(R.string.ccl_failed_no_connection_trans, -1);
            } catch (com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException e) {
                a
                        .i_3
                        .a(R.string.ccl_failed_no_connection, -1);
            }
        }
    }
}
