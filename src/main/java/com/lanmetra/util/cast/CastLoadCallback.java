/*
 * Receives the headers fetched for a PendingCast and asks the cast manager to load its URL with
 * the served Content-Type, plus the request's metadata, autoplay flag and start position.
 */
package com.lanmetra.util.cast;

import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.http.HeaderCallback;

import java.util.List;
import java.util.Map;

final class CastLoadCallback extends HeaderCallback {

    final CastUtil.PendingCast request;

    CastLoadCallback(CastUtil.PendingCast request) {
        this.request = request;
    }

    @Override
    public void onHeaders(Map<String, List<String>> headers) {

        // Takes the first Content-Type value. With no headers, no such key, or an empty value
        // list, the type is null.
        String contentType = headers != null && headers.get("Content-Type") != null && headers.get("Content-Type").size() > 0 ? headers.get("Content-Type").get(0) : null;

        try {
            if (contentType != null) {

                com.google.android.gms.cast.MediaInfo remoteMediaInfo = new com.google.android.gms.cast.MediaInfo.Builder(request.url)
                        .setContentType(contentType)
                        .setMetadata(request.metadata)
                        .setStreamType(1)
                        .build();
                CastUtil.getCastManager().loadMedia(remoteMediaInfo, null, request.autoplay, request.startPosition, null);

            } else {

                // A missing type, and any failure while building or loading, both end in the
                // manager's onFailed with code 2100.
                throw new Exception(); // trigger error
            }

        } catch (Exception e) {

            CastUtil.getCastManager().onFailed(R.string.error_something_went_wrong, 2100);
        }
    }
}
