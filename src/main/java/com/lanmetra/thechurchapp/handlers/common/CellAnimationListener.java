package com.lanmetra.thechurchapp.handlers.common;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows a queued cell as its enter animation starts, and moves the row-by-row animation on to
 * the next position when it ends.
 */
class CellAnimationListener implements Animation.AnimationListener
{
	final SegmentedRowAdapter owner;
	final View view;
	/**
	 * Adapter position of the animated cell; the next animation is for position + 1.
	 */
	final int position;

	CellAnimationListener(SegmentedRowAdapter owner, View view, int position)
	{
		this.owner = owner;
		this.view = view;
		this.position = position;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		// Queued cells were hidden until their turn.
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// The next cell starts only when this one ends, so the cells enter one after another.
		owner.postViewAnimation(position + 1);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}
}
