/*
 * Finishes a fade started by ViewUtil.animateVisibility: a fade-out hides the view as INVISIBLE,
 * and the view's pending target is cleared only if it still matches the target of this animation.
 */
package com.lanmetra.util;

import android.view.View;
import android.view.animation.Animation;

final class FadeVisibilityListener implements Animation.AnimationListener
{

	final boolean visible;
	final View view;
	final int viewKey;
	
	FadeVisibilityListener(boolean visible, View view, int viewKey)
	{
		this.visible = visible;
		this.view = view;
		this.viewKey = viewKey;
	}
	
	@Override
	public void onAnimationEnd(Animation animation)
	{
		if(!visible)
		{
			view.setVisibility(View.INVISIBLE);
		}
		
		// If a later call recorded the opposite target, that newer entry is kept for its own
		// animation.
		if(ViewUtil.pendingVisibility.containsKey(viewKey) && ViewUtil.pendingVisibility.get(viewKey) == visible)
		{
			ViewUtil.pendingVisibility.remove(viewKey);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{}

	@Override
	public void onAnimationStart(Animation animation)
	{}
	
}
