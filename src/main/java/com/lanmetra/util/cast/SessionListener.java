package com.lanmetra.util.cast;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.AppInstance;
import com.lanmetra.util.trigger.TriggerKey;

final class SessionListener extends com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl {

    @Override
    public void onCastAvailabilityChanged(boolean castPresent) {

        // Acts only when a receiver becomes available and then unregisters itself, so the trigger
        // fires at most once per registration.
        if (castPresent) {

            AppInstance.getCurrentInstance().getTriggers().selectItem(TriggerKey.GOOGLECAST, R.id.media_route_button);
            AppInstance.getCurrentInstance().getTriggers().showPending(TheChurchApp.getCurrentActivity());
            CastUtil.getCastManager().removeVideoCastConsumer(CastUtil.sessionListener);
        }
    }
}
