package com.lanmetra.thechurchapp;

import com.lanmetra.thechurchapp.s_HW88SF.R;

/**
 * The custom widgets' styleable attribute arrays, from res/values/attrs.xml. Callers read the
 * TypedArray by index, in the order the attributes are declared there.
 */
public final class AttrStyles
{
	/**
	 * No instances; the class only groups the styleable arrays.
	 */
	private AttrStyles()
	{
	}

	/**
	 * Indexes follow the order in attrs.xml, so adding or reordering attributes there shifts the
	 * index every caller reads.
	 */
	public static final class StyleableAttrs
	{
		private StyleableAttrs()
		{
		}

		/**
		 * 0 fontPath (asset path of the font), 1 textFade ("none", "horizontal" or "vertical").
		 */
		public static final int[] TypefaceTextView = R.styleable.TypefaceTextView;

		/**
		 * 0 dotWidth, 1 dotHeight, 2 dotSpacing (dimensions), 3 dotAnimator, 4 dotExitAnimator
		 * (animator resources), 5 dotSelectedDrawable, 6 dotUnselectedDrawable (drawables).
		 */
		public static final int[] DotIndicator = R.styleable.DotIndicator;
	}
}
