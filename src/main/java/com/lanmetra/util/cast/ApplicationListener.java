/*
 * Once the receiver application connects, re-sends any request that CastUtil.castMedia held as
 * pendingCast because no remote media player existed yet.
 */
package com.lanmetra.util.cast;

import com.google.android.gms.cast.ApplicationMetadata;

final class ApplicationListener extends com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl {

    @Override
    public void onApplicationConnected(ApplicationMetadata applicationMetadata, String sessionId, boolean wasLaunched) {

        if (CastUtil.pendingCast != null) {
            CastUtil.castMedia(CastUtil.pendingCast);
        }
    }
}
