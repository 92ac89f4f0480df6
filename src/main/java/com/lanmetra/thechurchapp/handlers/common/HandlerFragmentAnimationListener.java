/*
 * Finishes the switch that HandlerFragment.setViewState puts off. When the spinner fade ends, it
 * shows the child for the fragment's currentViewState as it is at that moment, so the latest state
 * requested wins.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.view.animation.Animation;

class HandlerFragmentAnimationListener implements Animation.AnimationListener {
	final HandlerFragment fragment;
		
	HandlerFragmentAnimationListener(HandlerFragment hf) {
		this.fragment = hf;
	}

	@Override
	public void onAnimationStart(Animation animation) {
    }
    
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
        if (fragment.viewStates != null) {
            fragment.viewStates.setDisplayedChild(fragment.currentViewState);
        }
    }
}
