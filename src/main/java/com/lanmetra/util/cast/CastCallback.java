/*
 * Turns cast manager events into CastListener calls. Connect and recovery report casting as
 * enabled, while disconnect and the f and a callbacks report it as disabled. Failures may raise a
 * retry dialog, and player status updates pass on the playback state and whether it differs from
 * the last one seen. The listener is fixed at construction and every handler calls it directly, so
 * it must not be null.
 */
package com.lanmetra.util.cast;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.s_HW88SF.R;

public class CastCallback extends com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl {

    CastListener listener = null;
    /**
     * Last state read from getPlaybackState. It starts at 0, the same value getPlaybackState
     * returns when there is no manager.
     */
    private int lastState = 0;

    public CastCallback(CastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConnected() {
        listener.onCastEnabled(true);
    }

    @Override
    public void onDisconnected() {
        listener.onCastEnabled(false);
    }

    @Override
    public void f(int errorCode) {
        listener.onCastEnabled(false);
    }

    @Override
    public void onConnectivityRecovered() {
        listener.onCastEnabled(true);
    }

    @Override
    public void a(int statusCode) {
        listener.onCastEnabled(false);
    }

    @Override
    public void onFailed(int statusCode, int errorCode) {

        // The dialog appears only when the listener asks for it, an activity is in front to host
        // it, and the code is 2100 or 2102. 2100 is also the code that CastUtil and
        // CastLoadCallback hand to the manager's onFailed.
        if (listener.onCastErrorWillShowDialog() && TheChurchApp.getCurrentActivity() != null
                && (errorCode == 2100 || errorCode == 2102)) {

            new AlertDialog.Builder(TheChurchApp.getCurrentActivity())
                    .setMessage(R.string.error_something_went_wrong)
                    .setPositiveButton(R.string.error_try_again, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    listener.onCastErrorRetryClicked();
                                }
                            })
                    .setNegativeButton(R.string.ccl_cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            listener.onCastErrorCancelClicked();
                        }
                    })
                    .create()
                    .show();
        }
    }

    @Override
    public void onRemoteMediaPlayerStatusUpdated() {

        if (CastUtil.getCastManager() != null && CastUtil.getRemoteMediaInfo() != null) {

            int state = CastUtil.getPlaybackState();
            // Example: lastState 2 and a new state 3 give playbackChanged true and store 3; a
            // second update with 3 gives false.
            boolean playbackChanged = lastState != state;
            lastState = state;

            listener.onCastPlaybackStateUpdated(lastState, playbackChanged);
        }
    }
}
