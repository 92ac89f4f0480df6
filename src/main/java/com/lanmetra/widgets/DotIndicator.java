/*
 * Row of dots mirroring a ViewPager: one dot per adapter item, with the current item's dot using
 * the selected drawable and the rest using the unselected one. setViewPager links the pager's
 * DotPagerAdapter2, builds the dots with refreshDots, and registers a page-change listener and a
 * data-set observer, both constructed with this indicator. Sizes, spacing, animators and drawables
 * come from XML attributes, with gaps filled by applyDefaults, and each dot is animated as it is
 * added.
 */
package com.lanmetra.widgets;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.lanmetra.thechurchapp.AttrStyles.StyleableAttrs;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.ViewUtil;
import com.lanmetra.widgets.dotViewPager.DotPagerAdapter2;

public class DotIndicator extends LinearLayout
{
	public DotIndicator(Context context)
	{
		super(context);
		init(context, null);
	}

	public DotIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	private Animator selectedAnimator;
	private Animator unselectedAnimator;

	/**
	 * By default the Indicator's items are centered.
	 */
	private void init(Context context, AttributeSet attrs)
	{
		setOrientation(HORIZONTAL);

		setGravity(Gravity.CENTER);

		readAttributes(context, attrs);

		applyDefaults(context);
	}

	private Animator loadAnimator(Context context)
	{
		return AnimatorInflater.loadAnimator(context, animatorRes);
	}

	/**
	 * In case values were not provided in the XML, we set some defaults here in code.
	 */
	private void applyDefaults(Context context)
	{
		int defDotDimen = ViewUtil.dpToPx(5.0);

		dotWidth = dotWidth < 0 ? defDotDimen : dotWidth;
		dotHeight = dotHeight < 0 ? defDotDimen : dotHeight;
		// Negative sizes are the not-set sentinel and become 5dp; without XML attributes spacing
		// is still -1 here and also becomes 5dp.
		spacing = spacing >= 0 ? spacing : defDotDimen;

		animatorRes = animatorRes == 0 ? R.anim.scale_with_alpha : animatorRes;

		// Load the default enter/exit animators
		if (Build.VERSION.SDK_INT > 10)
		{
			enterAnimator = loadAnimator(context);
			selectedAnimator = loadAnimator(context);
			// Zero-duration copies let refreshDots put dots straight into their end state;
			// enterAnimator and exitAnimator keep the resource duration.
			selectedAnimator.setDuration(0);
			exitAnimator = loadExitAnimator(context);
			unselectedAnimator = loadExitAnimator(context);
			unselectedAnimator.setDuration(0);
		}

		// If the xml specified the selected dot drawable but not the unselected drawable, we use
		// the selected drawable for the unselected drawable. If neither are set,
		// we just use the default drawable for both.
		selectedDrawableRes = selectedDrawableRes == 0 ? R.drawable.white_radius : selectedDrawableRes;
		unselectedDrawableRes = unselectedDrawableRes == 0 ? selectedDrawableRes : unselectedDrawableRes;
	}

	private Animator loadExitAnimator(Context context)
	{
		if (exitAnimatorRes == 0)
		{
			// Without a separate exit resource, the enter animation is played backwards through
			// ReverseInterpolator.
			Animator animator = AnimatorInflater.loadAnimator(context, animatorRes);
			animator.setInterpolator(new ReverseInterpolator());
			return animator;
		}
		else
		{
			return AnimatorInflater.loadAnimator(context, exitAnimatorRes);
		}
	}

	private class ReverseInterpolator implements Interpolator
	{
		@Override
		public float getInterpolation(float input)
		{
			return Math.abs(1.0f - input);
		}
	}

	private void readAttributes(Context context, AttributeSet attrs)
	{
		if (attrs != null)
		{
			TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.DotIndicator);

			// Indices follow the attribute order of the DotIndicator styleable
			dotWidth = array.getDimensionPixelSize(0, -1);

			dotHeight = array.getDimensionPixelSize(1, -1);

			// When attributes exist but spacing is unset, the default is 4dp, unlike the 5dp used
			// without attributes.
			spacing = array.getDimensionPixelSize(2, ViewUtil.dpToPx(4.0));

			animatorRes = array.getResourceId(3, R.anim.scale_with_alpha);

			exitAnimatorRes = array.getResourceId(4, 0);

			selectedDrawableRes = array.getResourceId(5, R.drawable.white_radius);

			unselectedDrawableRes = array.getResourceId(6, selectedDrawableRes);

			array.recycle();
		}
	}

	Animator enterAnimator;
	Animator exitAnimator;

	/**
	 * Field initializers run after the LinearLayout constructor returns but before init, so these
	 * values are in place when readAttributes and applyDefaults read them.
	 */
	private int spacing = -1;

	private int dotWidth = -1;

	private int dotHeight = -1;

	private int animatorRes = R.anim.scale_with_alpha;

	private int exitAnimatorRes = 0;

	int selectedDrawableRes = R.drawable.white_radius;
	int unselectedDrawableRes = R.drawable.white_radius;

	int currentPage = -1;

	/**
	 * A single instance lets setViewPager remove it before adding it, which avoids duplicate
	 * registration on the same pager.
	 */
	private final ViewPager.OnPageChangeListener pageChangeListener = new DotIndicatorPageListener(this);

	ViewPager viewPager;
	DotPagerAdapter2 adapter;
	private DataSetObserver dataSetObserver = new DotIndicatorDataObserver(this);

	/**
	 * Re-create the dots for the adapter's items
	 */
	final void refreshDots()
	{
		removeAllViews();
		int numberOfItems = this.adapter.getItemCount();
		if (numberOfItems > 0)
		{
			// Converts the pager position into the adapter's item index, which is then compared
			// with each dot's index.
			int currentItem = this.adapter.getItemIndex(viewPager.getCurrentItem());
			for (int i = 0; i < numberOfItems; i++)
			{
				if (currentItem == i)
				{
					addDot(selectedDrawableRes, selectedAnimator);
				}
				else
				{
					addDot(unselectedDrawableRes, unselectedAnimator);
				}
			}
		}
	}

	private void addDot(int backgroundDrawableId, Animator animator)
	{
		if (Build.VERSION.SDK_INT > 10)
		{
			// One animator instance is shared by all dots of its kind; a still-running one is
			// ended, jumping its dot to final values, before it is retargeted.
			if (animator.isRunning())
			{
				animator.end();
				animator.cancel();
			}
		}

		View dot = new View(this.getContext());
		dot.setBackgroundResource(backgroundDrawableId);
		// This addView creates LinearLayout params, which the cast below relies on; margins on
		// both sides put neighbouring dots 2 * spacing apart.
		this.addView(dot, dotWidth, dotHeight);
		LayoutParams lp = (LayoutParams) dot.getLayoutParams();
		lp.leftMargin = spacing;
		lp.rightMargin = spacing;
		dot.setLayoutParams(lp);
		if (Build.VERSION.SDK_INT > 10)
		{
			animator.setTarget(dot);
			animator.start();
		}
		else
		{
			// Below API 11 each new dot fades from full to 30% opacity over 200 ms, and fillAfter
			// holds it there.
			AlphaAnimation animation = new AlphaAnimation(1f, 0.3f);
			animation.setDuration(200);
			animation.setFillAfter(true);
			dot.startAnimation(animation);
		}
	}

	/**
	 * Set the ViewPager that this indicator should be linked to
	 * @param viewPager The ViewPager to link to
	 */
	public void setViewPager(ViewPager viewPager)
	{
		if (this.adapter != null)
		{
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.viewPager = viewPager;
		// The pager's adapter must be a DotPagerAdapter2; a null pager clears both links without
		// touching the existing dots.
		this.adapter = (viewPager != null) ? (DotPagerAdapter2) viewPager.getAdapter() : null;

		if (this.viewPager != null && this.adapter != null)
		{
			this.currentPage = 0;
			refreshDots();

			this.viewPager.removeOnPageChangeListener(pageChangeListener);
			this.viewPager.addOnPageChangeListener(pageChangeListener);

			// The observer was unregistered from any previous adapter above.
			adapter.registerDataSetObserver(dataSetObserver);
		}
	}
}
