/*
 * Records what the selected cast device can play in CastUtil.mediaType, which supportsMediaType
 * later checks, and sets the seek step to match. A null device leaves both values unchanged.
 */
package com.lanmetra.util.cast;

import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;

final class CastDeviceListener extends com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl {

    @Override
    public void onDeviceSelected(CastDevice castDevice, MediaRouter.RouteInfo info) {

        if (castDevice != null) {

            // The combined flags are tested first, since a device with both would also pass each
            // single-flag test. A device with only flag 4 becomes AUDIO, with seekIncrement 0.02.
            if (castDevice.hasCapabilities(CastUtil.audioVideoDeviceTypes)) {
                CastUtil.mediaType = CastUtil.MediaType.AUDIO_VIDEO;
            } else if (castDevice.hasCapabilities(CastUtil.audioDeviceTypes)) {
                CastUtil.mediaType = CastUtil.MediaType.AUDIO;
            } else if (castDevice.hasCapabilities(CastUtil.videoDeviceTypes)) {
                CastUtil.mediaType = CastUtil.MediaType.VIDEO;
            } else {
                CastUtil.mediaType = CastUtil.MediaType.NONE;
            }

            CastUtil.seekIncrement = CastUtil.mediaType == CastUtil.MediaType.AUDIO ? 0.02 : 0.05;
        }
    }
}
