package com.lanmetra.widgets;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose alpha can be set before Honeycomb too (see ViewUtil.setViewAlpha).
 */
public class AlphaRelativeLayout extends RelativeLayout
{
	public AlphaRelativeLayout(Context context)
	{
		super(context);
	}

	public AlphaRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AlphaRelativeLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Uses View.setAlpha where it exists; older systems get a zero-length alpha animation that
	 * keeps its end value.
	 */
	public void setAlphaCompat(float alpha)
	{
		// setAlpha exists only from Honeycomb on, so older systems take the animation path below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			setAlpha(alpha);
		}
		else
		{
			// Start and end are the same value, so the animation only holds the view at that
			// alpha.
			AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
			animation.setDuration(0);
			// Without fill-after the view would go back to full opacity as soon as the animation
			// ends.
			animation.setFillAfter(true);
			startAnimation(animation);
		}
	}
}
