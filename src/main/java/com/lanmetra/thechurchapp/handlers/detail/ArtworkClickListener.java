/*
 * Handles a tap on the detail artwork. It first hides the logo loader, then either fades the
 * artwork inline or shows the video fragment at once.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.view.View;
import android.widget.ImageView;

import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.DisplayUtil;
import com.lanmetra.util.LogoLoader;
import com.lanmetra.util.ViewUtil;
import com.lanmetra.util.cast.CastUtil;

/**
 * ArtworkClickListener Handles a click on the artwork show the video fragment.  If the video does not cast, fade in the video fragment.
 */
class ArtworkClickListener implements View.OnClickListener
{
    final MediaDetailFragment fragment;

    ArtworkClickListener(MediaDetailFragment instance)
    {
        fragment = instance;
    }

    @Override
    public void onClick(View view)
    {
        LogoLoader.setLogoLoaderVisibility(fragment.contentRootView, View.GONE);
        ImageView aboutImageView = (ImageView) fragment.findViewById(R.id.detail_artwork);
        // The fade path needs four things: the artwork view exists, no cast device is connected,
        // the device is not a tablet and the fragment supports inline video. If any one of them
        // fails, the video fragment is shown directly.
        if (aboutImageView != null && !CastUtil.isDeviceConnected() && !DisplayUtil.isTablet() && fragment.supportsInlineVideo())
        {
            aboutImageView.startAnimation(fragment.fadeAnimation);
        }
        else
        {
            fragment.showVideoFragment();
            // This branch is also reached when the artwork view was not found, so aboutImageView
            // may be null here.
            ViewUtil.setVisible(aboutImageView, true);
        }
    }
}
