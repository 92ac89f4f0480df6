/*
 * Fades in a featured page's image once its load finishes. The image view, which TableFragment hid
 * before starting the load, is made visible and plays the featured enter animation.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.ImageLoader.ImageLoadListener;

class FeaturedImageLoadDelegate implements ImageLoadListener
{
	final TableFragment fragment;
	final Context context;


	FeaturedImageLoadDelegate(TableFragment fragment, Context context)
	{
		this.fragment = fragment;
		this.context = context;
	}

	@Override
	public void imageLoadComplete(ImageView imageView, boolean loadedImmediately)
	{
		// The animation is loaded anew for each finished image. It runs whether the image came
		// from memory or had to be fetched.
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.featured_item_enter);
		imageView.setVisibility(View.VISIBLE);
		imageView.startAnimation(animation);
	}

	/**
	 * Does nothing on failure, so the image view stays invisible.
	 */
	@Override
	public void imageDownloadFailed(ImageView imageView)
	{
	}
}
