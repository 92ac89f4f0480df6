/*
 * Shows a cross-fading slideshow of bitmaps in an ImageSwitcher that alternates between two
 * ImageViews. The view observes the list returned by getBitmapCollection. When the list holds one
 * bitmap, that bitmap is shown at once. When it holds two, the second is loaded into the hidden
 * view and the SlideShowTicker is started, and the ticker reposts itself on the handler. showSlide
 * steps forward or back one index with wraparound, loads that bitmap into the off-screen view and
 * switches to it. Attaching to a window reschedules the ticker after slideInterval, and detaching
 * removes it.
 */
package com.lanmetra.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanmetra.util.ObservableList;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SlideShowImageView extends RelativeLayout implements Observer {
	private final ImageSwitcher switcher;
	private final ObservableList<Bitmap> bitmaps;
	private final int fadeDuration = 1100;
	private final int slideInterval = 10000;
	private final boolean autoAdvance = true;
	private int currentIndex = 0;
	boolean firstRun = true;
	Handler handler = new Handler();
	private Runnable slideTicker = new SlideShowTicker(this);
	private ImageView firstView;
	private ImageView secondView;
	
	public SlideShowImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		Animation fadeInAnim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
		fadeInAnim.setDuration(fadeDuration);
		
		Animation fadeOutAnim = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
		fadeOutAnim.setDuration(fadeDuration);
		
		switcher = new ImageSwitcher(context);
		switcher.setInAnimation(fadeInAnim);
		switcher.setOutAnimation(fadeOutAnim);
		
		bitmaps = new ObservableList<Bitmap>();
		bitmaps.addObserver(this);
		
		firstView = new ImageView(context);
		firstView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		secondView = new ImageView(context);
		secondView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
		        LayoutParams.MATCH_PARENT,
		        LayoutParams.MATCH_PARENT);
		
		switcher.addView(firstView, 0, layoutParams);
		switcher.addView(secondView, 1, layoutParams);
		switcher.setDisplayedChild(0);
		
		addView(switcher, layoutParams);
	}
	
	private void onBitmapsChanged() {
		// Only sizes 1 and 2 trigger work here; later bitmaps are not preloaded and are picked up
		// by showSlide as the index advances.
		if (bitmaps.size() == 1) {
			getDisplayedView().setImageBitmap(bitmaps.get(0));
		}
		
		if (bitmaps.size() == 2) {
			getOffScreenView().setImageBitmap(bitmaps.get(1));
			// The ticker's first run skips the slide change because firstRun is still true, so the
			// second bitmap appears one interval later.
			if (autoAdvance) slideTicker.run();
		}
	}
	
	private ImageView getDisplayedView() {
		return switcher.getCurrentView() == firstView ? firstView : secondView;
	}
	
	private ImageView getOffScreenView() {
		return switcher.getCurrentView() == firstView ? secondView : firstView;
	}

	public void showSlide(boolean forward) {
		if (bitmaps.size() < 2) {
			currentIndex = 0;
		} else {
			// Wraps in both directions; for example, with 3 bitmaps, forward from index 2 gives 0
			// and back from 0 gives 2.
			currentIndex = forward ? currentIndex + 1 : currentIndex - 1;
			
			if (currentIndex < 0) {
				currentIndex = bitmaps.size() - 1;
			} else if (currentIndex >= bitmaps.size()) {
				currentIndex = 0;
			} 
			
			// The off-screen view receives the new bitmap before the switch so the fade-in shows
			// it; with two children, showNext and showPrevious each move to the other view.
			if (switcher.getCurrentView() == firstView) {
				secondView.setImageBitmap(bitmaps.get(currentIndex));
				switcher.showNext();
			} else {
				firstView.setImageBitmap(bitmaps.get(currentIndex));
				switcher.showPrevious();
			}
		}
	}
	
	public List<Bitmap> getBitmapCollection() {
		return bitmaps;
	}

	/**
	 * Back on screen, the slideshow goes on from the slide it stopped at.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Any pending tick is removed before posting, so reattaching does not queue a second
		// ticker.
		handler.removeCallbacks(slideTicker);
		if (autoAdvance && bitmaps.size() >= 2) handler.postDelayed(slideTicker, slideInterval);
	}

	/**
	 * Off screen (the view removed or its screen destroyed), the slideshow stops.
	 */
	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(slideTicker);
		super.onDetachedFromWindow();
	}

	@Override
	public void update(Observable observable, Object data) {
		onBitmapsChanged();
	}
}
