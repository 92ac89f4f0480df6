package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.cast.CastUtil;

/**
 * Trampoline activity that routes cast content into the app and then finishes on every path.
 */
public class CastActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // build the handler for the content being cast
        NavigationHandler handler = (NavigationHandler) CastUtil.buildHandler();

        // Task root means no other app activity is below this one, so the handler is stored for
        // the splash screen to pick up.
        if (isTaskRoot()) {
            // if we got here in the root activity, the app is coming in cold - just set the handler in
            // memory and jump over to the splash
            TheChurchApp.currentHandler = handler;
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            // the app is already running - try to navigate in the current app session to this handler
            NavigationHandler.navigateOrShowError(handler, this, R.string.error_content_is_unavailable,
                    Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }

        // finish this activity
        finish();
    }

}
