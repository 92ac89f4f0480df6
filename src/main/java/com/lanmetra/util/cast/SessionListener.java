package com.lanmetra.util.cast;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.AppInstance;
import com.lanmetra.util.trigger.TriggerKey;

final class SessionListener extends com.google.android.libraries.cast.companionlibrary.cast.a.d {

    @Override
    public void a(boolean wasSuspended) {

        // Acts only on a resumed session and then unregisters itself, so the trigger fires at most
        // once per registration.
        if (wasSuspended) {

            AppInstance.getCurrentInstance().getTriggers().selectItem(TriggerKey.GOOGLECAST, R.id.media_route_button);
            AppInstance.getCurrentInstance().getTriggers().showPending(TheChurchApp.getCurrentActivity());
            CastUtil.getCastManager().b(CastUtil.sessionListener);
        }
    }
}
