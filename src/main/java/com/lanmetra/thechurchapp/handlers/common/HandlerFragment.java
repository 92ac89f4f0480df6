/*
 * Base support fragment that wraps a page in a ViewAnimator with three children: loading, content
 * and error. Their indices are the VIEW_STATE constants. setViewState stores the requested state
 * and either switches to it at once or, while the spinner is showing, fades the spinner out first
 * and lets HandlerFragmentAnimationListener finish the switch. The instance is retained, so
 * handler and currentViewState survive when the activity is recreated. onCreateView rebuilds the
 * views in the stored state, onStart calls initializeContent once the handler has data, and
 * onResume retries the load after an error.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

import com.lanmetra.thechurchapp.ErrorFragment;
import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.cast.CastUtil;

public class HandlerFragment extends Fragment {
	private static final String TAG = "HandlerFragment";

    /**
     * These are child indices in viewStates, so they must match the addView order in onCreateView.
     */
    public static final int VIEW_STATE_LOADING = 0;
    public static final int VIEW_STATE_CONTENT = 1;
    public static final int VIEW_STATE_ERROR = 2;

    private static final int ACTIVITY_LAYOUT = R.layout.activity_layout;
    private static final int LOADING_LAYOUT = R.layout.loading;
    private static final int ERROR_LAYOUT = R.layout.error;
    
    /**
     * The duration is in milliseconds and is used for the spinner's fade-out.
     */
    private static final int SPINNER_FADE_DURATION = 300;

    public NavigationHandler handler = null;

    protected ViewAnimator viewStates = null;
    protected FrameLayout viewPort = null;
    public View contentRootView = null;

    /**
     * Starts as content, so a fragment that never calls setViewState shows its content.
     * onCreateView reads it again to restore the state.
     */
    protected int currentViewState = VIEW_STATE_CONTENT;

    /**
     * It is created in onCreateView and stays null until then.
     */
    private AlphaAnimation spinnerFadeOutAnimation = null;
    
    public HandlerFragment()
    {
    	super();
    	// A retained instance keeps its fields across activity recreation; only the views are
    	// inflated again.
    	setRetainInstance(true);
		Log.d("HandlerFragment", "WARNING: Using empty fragment constructor.");
    }

    public HandlerFragment(NavigationHandler handler) {
		setRetainInstance(true);
		this.handler = handler;
    }
    
    /**
     * Only contentRootView is searched, so this returns null before onCreateView has run.
     */
    public View findViewById(int id) {
        View foundView = null;
        
        if (contentRootView != null) {
            foundView = contentRootView.findViewById(id);
        }

        return foundView;
    }
    
    public int getBackgroundResourceId() {
        return R.color.plain_background;
    }
    
    public int getLayoutResourceId() {
        return ACTIVITY_LAYOUT;
    }
    
    public int getSupportedOrientations() {
        return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    }
    
    public int getViewState() {
        return currentViewState;
    }
    
    /**
     * This is a hook with nothing in it. onStart calls it only when
     * shouldReinitializeContentOnStart is true and the handler has data.
     */
    public void initializeContent() {
    }
    
    /**
     * Subclasses may implement this method to intercept the back key press.
     * @return true if the event has been handled
     */
    public boolean onBackKeyPressed() {
    	return false;
    }    			 

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Without this call, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        CastUtil.addMediaRouteButton(menu, getActivity());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // load main activity layout from xml
        viewPort = (FrameLayout) inflater.inflate(ACTIVITY_LAYOUT, container, false);
        
        // create new view animator
        viewStates = new ViewAnimator(getActivity());
        
        // Load the actual page content
        contentRootView = inflater.inflate(getLayoutResourceId(), null);
        
        // load common views
        View loadingView = inflater.inflate(LOADING_LAYOUT, null);
        View errorView = inflater.inflate(ERROR_LAYOUT, null);
        // The error view gets the default title and text. Subclasses do not change them here.
        ErrorFragment.populateErrorView(errorView, 0, R.string.error_default_title, R.string.error_default_text);

        // apply fade out animation to loading view for smooth transition
        spinnerFadeOutAnimation = new AlphaAnimation(1, 0);
        // The alpha goes from 1 to 0 on an accelerating curve over SPINNER_FADE_DURATION.
        spinnerFadeOutAnimation.setInterpolator(new AccelerateInterpolator());
        spinnerFadeOutAnimation.setDuration(SPINNER_FADE_DURATION);
        // When the fade ends, the listener shows whichever state is current at that moment.
        spinnerFadeOutAnimation.setAnimationListener(new HandlerFragmentAnimationListener(this));
        
        // The add order sets the indices: loading 0, content 1, error 2.
        viewStates.addView(loadingView);
        viewStates.addView(contentRootView);
        viewStates.addView(errorView);
        // This restores the state saved before the views were rebuilt, for example after rotation.
        viewStates.setDisplayedChild(currentViewState);
        
        // add animator to viewport, return the viewport
        viewPort.addView(viewStates);

        return viewPort;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // onPause and onResume pass the same lifecycle event on to the cast manager and refresh
        // the menu.
        CastUtil.getCastManager().onPause();
        this.refreshOptionsMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        CastUtil.getCastManager().onResume();
        this.refreshOptionsMenu();
        // After an error, coming back to the fragment starts another load if a handler is set.
        if (getViewState() == VIEW_STATE_ERROR) {
            // retry load in error case
            if (handler != null) {
                handler.loadData();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // If the handler has already been loaded, call initializeContent.
        if (shouldReinitializeContentOnStart()) {
            if ((handler != null) && handler.hasData()) {
                initializeContent();
            }
        }
    }

    public void onTabActive(boolean becameActive) {
        this.refreshOptionsMenu();
    }
    
    public void refreshOptionsMenu() {
        // getActivity is null while the fragment is detached, and nothing is refreshed then.
        if (getActivity() != null) {
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    public void setBackgroundColor(int color) {
        if (viewPort != null) {
            viewPort.setBackgroundColor(color);
        }
    }
    
    public void setBackgroundResource(int backgroundResourceId) {
        if (viewPort != null) {
            viewPort.setBackgroundResource(backgroundResourceId);
        }
    }
    
    protected void setTitle(String title) {    
        // Only a FragmentHostActivity host gets the title, and a null title is ignored.
        if ((getActivity() instanceof FragmentHostActivity) && (title != null)) {
            ((FragmentHostActivity) getActivity()).setActionBarTitle(title);
        }
    }

    protected void setViewState(int viewStateIndex) {
        currentViewState = viewStateIndex;

        // Example: loading (0) is shown and showContent is called. currentViewState becomes 1, the
        // spinner fades, and when the fade ends child 1 is shown. If the error view (2) is shown
        // and showLoading is called, child 0 is shown at once with no fade.
        if (viewStates != null) {
            // While the loading view is showing, fade it out; the animation listener
            // then switches to the current view state.
            if(viewStates.getDisplayedChild() == VIEW_STATE_LOADING){
                viewStates.getCurrentView().startAnimation(spinnerFadeOutAnimation);
            } else {
                viewStates.setDisplayedChild(viewStateIndex);
            }
        }
    }
    
    /**
     * To change the animations on the fragment transition, override this method and apply custom animations to the
     * transaction.
     */
    public void setupCustomAnimations(FragmentTransaction tr) {
        
    }
    
    
    /**
     * Subclasses can return false so that onStart does not call initializeContent again.
     */
    protected boolean shouldReinitializeContentOnStart() {
        return true;
    }

    public void showContent() {
        setViewState(VIEW_STATE_CONTENT);
    }
    
    public void showError() {
        setViewState(VIEW_STATE_ERROR);
    }
    
    public void showLoading() {
        setViewState(VIEW_STATE_LOADING);
    }
}
