/*
 * Drives the image swap in ViewUtil.crossfadeImage. When the fade-in starts, the animated view is
 * hidden and given the new drawable; at the end it is shown again, the delegate is told, and the
 * image of the view underneath is cleared.
 */
package com.lanmetra.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

final class CrossfadeListener implements Animation.AnimationListener
{

	final ImageView targetView;
	final Drawable newDrawable;
	final Animation.AnimationListener delegate;
	final ImageView previousView;
	
	CrossfadeListener(ImageView targetView, Drawable newDrawable, Animation.AnimationListener delegate, ImageView previousView)
	{
		this.targetView = targetView;
		this.newDrawable = newDrawable;
		this.delegate = delegate;
		this.previousView = previousView;
	}
	
	@Override
	public void onAnimationEnd(Animation animation)
	{
		targetView.setVisibility(View.VISIBLE);
		
		if(delegate != null)
			delegate.onAnimationEnd(animation);
		
		// This is cleared after the delegate has run, so during its callback the old image is
		// still shown underneath.
		previousView.setImageDrawable(null);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{}

	@Override
	public void onAnimationStart(Animation animation)
	{
		targetView.setVisibility(View.INVISIBLE);

		targetView.setImageDrawable(newDrawable);

		if(delegate != null)
			delegate.onAnimationStart(animation);
	}
	
}
