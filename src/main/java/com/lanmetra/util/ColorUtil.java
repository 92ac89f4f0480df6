package com.lanmetra.util;

import android.graphics.Color;
import android.util.Log;

public abstract class ColorUtil
{

	private static String TAG = ColorUtil.class.getSimpleName();
	
	/**
	 * Returns a float value representing the perceived luma (0-1) of a color.
	 */
	private static float luminance(int color)
	{
		// Uses the Rec. 601 weights; white gives 1, black 0, pure red about 0.299.
		return (.299f * Color.red(color) + .587f * Color.green(color) + .114f * Color.blue(color)) / 255;
	}

	/**
	 * Return an integer based on 0-1 doubles, rounding and scaling to 0-255 for use with RGB.
	 */
	public static int rgbFromDoubles(double r, double g, double b)
	{
		// Inputs outside 0-1 fall outside 0-255, and Color.rgb does not clamp them.
		return Color.rgb((int) (Math.round(r * 255)), (int) (Math.round(g * 255)), (int) (Math.round(b * 255)));
	}

	/**
	 * Applies an alpha value to an integer RGB color.
	 */
	public static int withAlpha(int c, float a)
	{
		// The alpha is truncated, so 0.5 gives 127, not 128.
		return Color.argb((int) (a * 255), Color.red(c), Color.green(c), Color.blue(c));
	}

	/**
	 * Parses a hex string into a color integer, returning 0 on failure (rather than throwing an exception).
	 * 
	 * @param colorString
	 *            the hex string to parse
	 */
	public static int parseColorSafe(String colorString)
	{
		int ret = 0;
		if (colorString != null)
		{
			try
			{
				ret = Color.parseColor(colorString);
			}
			catch (IllegalArgumentException ex)
			{
				Log.e(TAG, String.format("%s: %s", colorString, ex.getMessage()));
			}
		}
		return ret;
	}

	/**
	 * Tests whether color 1 contrasts enough with color 2.
	 * 
	 * @return true if the difference in lumina and color is greater than a threshold.
	 */
	public static boolean isContrasting(int color1, int color2)
	{
		float luminance1 = luminance(color1);
		float luminance2 = luminance(color2);

		float difference = Math.abs(luminance1 - luminance2);

		// The sum of channel differences scaled by 255 ranges 0-3; black against white gives 3.
		float colorDifference = (Math.abs(Color.red(color1) - Color.red(color2)) + Math.abs(Color.green(color1) - Color.green(color2)) + Math.abs(Color.blue(color1) - Color.blue(color2))) / 255f;

		// Both thresholds must pass: a luma gap over 0.125 and a channel gap over 0.5.
		return difference > .125f && colorDifference > .5f;
	}

	/**
	 * Returns a webcolor-format hex string, given RGB doubles (0-1).
	 */
	public static String toHex(double r, double g, double b)
	{
		// The format has eight digits, so alpha is included, e.g. white gives #FFFFFFFF.
		return String.format("#%08X", rgbFromDoubles(r, g, b) & 0xFFFFFFFF);
	}
}
