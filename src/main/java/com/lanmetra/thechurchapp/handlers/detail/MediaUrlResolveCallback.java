/*
 * Completes a pending video URL lookup for the detail handler. A resolved URI with a decodable
 * path is added to handler.media as a parsed URL together with its format, and the playable-video
 * flag is then set from the media set.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.net.Uri;

import com.lanmetra.util.HttpUtil;
import com.lanmetra.util.NetUtil;
import com.lanmetra.util.resolver.UriResolveCallback;

class MediaUrlResolveCallback extends UriResolveCallback
{
    final MediaDetailHandler handler;

    MediaUrlResolveCallback(MediaDetailHandler instance)
    {
        handler = instance;
    }

    @Override
    public void onResolved(Uri result)
    {
        String format = HttpUtil.getDecodedPath(result);
        // A null decoded path means there is no usable format, so nothing is added and video is
        // marked as not playable.
        if (format != null)
        {
            handler.media.addItem(NetUtil.parseUrl(result.toString()), format);
            handler.setHasPlayableVideoUrl(handler.media.getVideoMediaItem() != null);
        }
        else
        {
            handler.setHasPlayableVideoUrl(false);
        }
        // Runs on both branches, so the pending URL is cleared and the content is initialized
        // whether or not a playable item was found.
        handler.unresolvedVideoUrl = null;
        handler.initializeFragmentContent();
    }
}
