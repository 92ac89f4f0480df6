/*
 * Animates each featured page from its scroll position. Titles and subtitles slide and fade at
 * different rates, and outside landscape tablets the background image slides the other way, for a
 * parallax effect.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.DisplayUtil;

class FeaturedPageTransformer implements ViewPager.PageTransformer
{
	final TableFragment fragment;
	final boolean isLandscape;


	FeaturedPageTransformer(TableFragment fragment)
	{
		this.fragment = fragment;

		// Evaluated once, at construction, so a later rotation does not change the behaviour of
		// this instance.
		isLandscape = DisplayUtil.isTablet() && DisplayUtil.getDisplayMetrics().widthPixels > DisplayUtil.getDisplayMetrics().heightPixels;
	}

	/**
	 * Example with steepness 10: fraction 0.1 gives 0.9^10 ≈ 0.35, and fraction -0.5 gives 0.5^10
	 * ≈ 0.001. Steeper curves fade faster.
	 */
	public float fadeCurve(float fraction, int steepness) {
		// returns fixed power function curve that goes from 1.0 to 0.0 over [0,1] and [0, -1]
		if(fraction <= 0.0F)
		{
			return (float)Math.pow(1+fraction, steepness);
		}
		
		return (float)Math.pow(1-fraction, steepness);
	}
	
	@Override
	public void transformPage(View page, float position)
	{
		int pageWidth = page.getWidth();

		// The pager is padded by this same margin on each side, so the page at rest reports
		// position margin/pageWidth. Subtracting that centres offset at 0. Before layout pageWidth
		// is 0: the float division then yields infinity or NaN, and either one lands in a branch
		// that hides the text.
		float offset = position - (float)fragment.getResources().getDimensionPixelOffset(R.dimen.featured_viewpager_margin) / pageWidth;
		View title = page.findViewById(R.id.title);
		View subtitle = page.findViewById(R.id.subtitle);
		ImageView background = (ImageView)page.findViewById(R.id.featured_image);
		
		if(offset <= -1.0F)
		{
			title.setAlpha(0.0F);
			subtitle.setAlpha(0.0F);
		}
		else if(offset <= 1.0F)
		{
			// The title moves at half speed and the subtitle at a third, so the two separate
			// during a swipe.
			title.setTranslationX( (offset / 2) * (title.getWidth() + pageWidth) );
			subtitle.setTranslationX( (offset / 3) * (title.getWidth() + pageWidth) );
			
			if (!isLandscape)
			{
				// Same magnitude as the title shift but the opposite sign, so the image drifts
				// against the text.
				background.setTranslationX( ((title.getWidth() + pageWidth) * (offset / 2)) * -1 );				
			}
			else
			{
				background.setTranslationX(0);
			}
			
			// The subtitle's steeper exponent makes it vanish sooner than the title.
			title.setAlpha( fadeCurve(offset, 10) );
			subtitle.setAlpha( fadeCurve(offset, 14) );
		}
		else
		{
			title.setAlpha(0.0F);
			subtitle.setAlpha(0.0F);
		}
	}
}
