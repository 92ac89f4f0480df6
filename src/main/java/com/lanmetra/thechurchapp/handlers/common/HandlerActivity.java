/*
 * Map-capable activity that shows a FragmentCompatNavigationHandler passed in the intent extra
 * "keyHandlerParcel". onCreate sets up the action bar and then runs setupContent, which calls the
 * onSetupContent hook, registers this activity as the handler's callback, builds the content view
 * from contentController and then either starts a load or, when data is already present, goes
 * straight to onLoadComplete. onLoadComplete sets the action bar title from the handler and starts
 * the controller, and onFinish and onResume pass their events on to it.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.amazon.geo.maps.MapActivity;
import com.lanmetra.thechurchapp.api.ActionBarTitleSetter;
import com.lanmetra.thechurchapp.api.LoadListener;
import com.lanmetra.thechurchapp.handlers.audio.AudioPlayer;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.AppUtil;
import com.lanmetra.util.DisplayUtil;
import com.lanmetra.widgets.FadingTextView;
import com.lanmetra.widgets.map.DetailViewBase;

public class HandlerActivity extends MapActivity implements LoadListener, ActionBarTitleSetter
{
    /**
     * Nothing in this class assigns it. While it is null, createContentView returns null and the
     * onStart, onFinish and onResume forwarding is skipped.
     */
    protected DetailViewBase contentController; 
    protected FragmentCompatNavigationHandler handlerFragment = null;
    
    /**
     * The order matters: onSetupContent runs before createContentView reads contentController, and
     * the callback is registered before loadData is started. With a null handlerFragment, nothing
     * happens.
     */
    private void setupContent()
    {
    	if (handlerFragment != null) {
    		onSetupContent();
    		handlerFragment.setHandlerFragmentCompatCallback(this);
    		setContentView(createContentView());
    		
    		// When the handler already holds data, for example when content is rebuilt after a
    		// configuration change, no second load is started and onLoadComplete applies the title
    		// and starts the controller right away.
    		if (!handlerFragment.hasData()) {
    			handlerFragment.loadData();
    		}
    		else {
    			onLoadComplete();
    		}
		}
    }
    
    @Override
    public void onLoadComplete() {
    	if ((handlerFragment != null) && handlerFragment.hasData())
    	{
    		// The title is set only once the handler reports data. A call made after a failed load
    		// still starts the controller.
    		setActionBarTitle(handlerFragment.getTitle());
    	}
    	
    	if (contentController != null)
    	{
    		contentController.onStart();
    	}
    }
    
    @Override
    public void onFinish() {
    	if (contentController != null)
    	{
    		contentController.onFinish();
    	}
    }
    
    protected void onSetupContent() {	
    }
    
    public View createContentView()
    {
        return contentController != null ? contentController.createContentView() : null;        
    }
    
    protected boolean isRouteDisplayed() {
        return false;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
    	super.onConfigurationChanged(newConfig);
    	// On a phone that turns to landscape, the activity asks for portrait and does not rebuild
    	// anything. Content is rebuilt only for portrait, or for any orientation on a tablet.
    	if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !DisplayUtil.isTablet()) {
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	} else {
    		setupContent();
    	}
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        
        // enable back up button in action bar
        ActionBar actionBar = getActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setLogo(AppUtil.getActionBarIconId());
        }
        
        getWindow().setFormat(PixelFormat.RGBA_8888);

        // Extract the parcelled FragmentCompatNavigationHandler
        handlerFragment = (FragmentCompatNavigationHandler) intent.getParcelableExtra("keyHandlerParcel");
        
        // If the extra is missing, handlerFragment is null and setupContent does nothing.
        setupContent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = true;
        // Home closes the activity and the now-playing item opens the audio player. Every other
        // item goes to the superclass, whose result is returned.
        switch (item.getItemId())
        {
            // back out of this activity
            case android.R.id.home:
                finish();
                break;
            // go to the now playing screen
            case R.id.nowPlayingButton:
                AudioPlayer.getInstance().show(this);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
    	// The button is added each time the menu is prepared. Returning true keeps the menu shown.
    	AppUtil.addNowPlayingButton(menu, this);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (contentController != null) {
            contentController.onResume();
        }
    }
    
	@Override
	public void setActionBarTitle(String title) {
		// Nothing happens if there is no action bar or no view with the actionbar_title id.
		if (getActionBar() != null) {
		    FadingTextView actionBarTitle = (FadingTextView) findViewById(R.id.actionbar_title);
		    if (actionBarTitle != null) {
		        actionBarTitle.setText(title);
		    }
		}
	}    
}
