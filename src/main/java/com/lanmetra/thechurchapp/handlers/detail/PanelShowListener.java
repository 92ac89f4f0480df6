/*
 * When the dialog appears, builds an animation set and attaches it to the anchor view. The set
 * fades the view out while shrinking it and moving it toward the now-playing button, using the
 * scale and origin given at construction. It carries the fragment's own animation listener.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.ViewUtil;

class PanelShowListener implements DialogInterface.OnShowListener
{
    final MediaDetailFragment fragment;
    /**
     * Pixel size that the target size is divided by to get the shrink factor. It must be nonzero
     * for the factor to be finite.
     */
    final int scale;
    /**
     * Window position where the move starts. The move offset is measured from here to the button.
     */
    final int originX;
    final int originY;
    final View anchorView;

    PanelShowListener(MediaDetailFragment fragment, int scale, int originX, int originY, View anchorView)
    {
        this.fragment = fragment;
        this.scale = scale;
        this.originX = originX;
        this.originY = originY;
        this.anchorView = anchorView;
    }

    @Override
    public void onShow(DialogInterface dialog)
    {
        // Passing true makes all three child animations share this ease-in-out interpolator.
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new AccelerateDecelerateInterpolator());

        View v = fragment.getActivity().findViewById(R.id.nowPlayingButton);
        // Stays at 0,0 when the button is absent, so the move then heads toward the window's
        // top-left corner plus half of 30dp.
        int[] loc = new int[]{0, 0};
        if (v != null)
            v.getLocationInWindow(loc);

        Animation fade = new AlphaAnimation(1, 0);
        // The parts run for 600, 400 and 500 ms and all start together, so the fade outlasts the
        // shrink and the move.
        fade.setDuration(600);

        // The target size is the button height minus 30dp. For example, with a 90px button, 60px
        // for 30dp and a 300px panel, the factor is (90-60)/300 = 0.1. Without the button the
        // panel shrinks away to nothing.
        int buttonSize = ViewUtil.dpToPx(30.0);
        float scale = (v != null) ? (v.getHeight() - buttonSize) / (float) this.scale : 0;
        Animation shrink = new ScaleAnimation(1, scale, 1, scale,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        shrink.setDuration(400);
        Animation move = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE,
                (loc[0] - this.originX) + (buttonSize / 2), Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, (loc[1] - this.originY) + (buttonSize / 2));
        move.setDuration(500);

        set.addAnimation(fade);
        set.addAnimation(shrink);
        set.addAnimation(move);
        set.setAnimationListener(this.fragment.createAnimationListener());

        anchorView.setAnimation(set);
    }
}
