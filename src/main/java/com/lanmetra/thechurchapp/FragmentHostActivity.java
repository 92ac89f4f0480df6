/*
 * Hosts one HandlerFragment under the FRAGMENT_CONTENT tag. The fragment arrives in one of two
 * ways: directly, stored in TheChurchApp's extra slot by showFragmentInNewActivity and consumed
 * once in onCreate, or from a NavigationHandler taken from the retained instance or the intent's
 * keyHandlerParcel. The handler is retained across configuration changes, and the lifecycle
 * methods drive side-menu selection and history, session resume and pause, and app shutdown. Back
 * and home both end in finish, which then navigates home and on to the handler's last
 * back-navigation target.
 */
package com.lanmetra.thechurchapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.lanmetra.thechurchapp.api.ActionBarTitleSetter;
import com.lanmetra.thechurchapp.handlers.audio.AudioPlayer;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.ActionBarStyler;
import com.lanmetra.util.AppUtil;
import com.lanmetra.util.DisplayUtil;
import com.lanmetra.util.cast.CastUtil;
import com.lanmetra.widgets.FadingTextView;
import com.lanmetra.widgets.appMenu.AppMenuController;

public class FragmentHostActivity extends ActionBarActivity implements ActionBarTitleSetter
{
    public static final String TAG = "FragmentHostActivity";
    public static final String FRAGMENT_CONTENT = "FragmentContent";
    public static final String IS_FRAGMENT_PROVIDED = "isFragmentProvided";

    /**
     * Stays null when the fragment was provided directly, so the later null checks on it matter.
     */
    protected NavigationHandler handler = null;
    private AppMenuController appMenu = null;

    /**
     * Look at the extra stored in the intent to see if the navigation that brought us here is old and irrelevant
     *
     * @return True if we should restart the app, false otherwise
     */
    private boolean isExpiredSapNavigation()
    {
        Intent i = getIntent();
        String sapTimestamp = i.getStringExtra("sapTimestamp");
        if (sapTimestamp != null)
        {
            // sapTimestamp holds milliseconds as a string, and a non-numeric value throws here.
            // With now at 5000 and a stamp of 3500 the gap is 1500, which is over the 1000 limit,
            // so the navigation counts as expired.
            long timeSinceSapLaunch = System.currentTimeMillis() - new Long(sapTimestamp);
            if (timeSinceSapLaunch > 1000)
                return true;
        }
        return false;
    }

    /**
     * Sets up the action bar title to support the ActionItemClickListener
     */
	private void setupActionBarTitle()
	{
		FadingTextView title = (FadingTextView)findViewById(R.id.actionbar_title);
		// Clearing the built-in title leaves the custom FadingTextView as the only visible title.
		getSupportActionBar().setTitle(null);
		
		if(title != null){
			// Starts unclickable; onCreate enables it later only if the handler supports the title
			// action item.
			title.setClickable(false);
			title.setOnClickListener(new ActionItemClickListener(this, this, title));
		}
	}
    
    public static void showFragmentInNewActivity(HandlerFragment fragment, Context ctx){
    	showFragmentInNewActivity(fragment, ctx, FragmentHostActivity.class);
    }
    
    public static void showFragmentInNewActivity(HandlerFragment fragment, Context ctx, Class<?> clazz){
    	// The fragment object goes into TheChurchApp's shared slot before startActivity, and the
    	// flag tells the new activity's onCreate to take it from there and clear it.
    	TheChurchApp.setExtra(fragment);
		Intent i = new Intent(ctx, clazz);
		i.putExtra(IS_FRAGMENT_PROVIDED, true);
		ctx.startActivity(i);
    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
        // let the cast manager handle the key event first
        if (CastUtil.getCastManager().onDispatchVolumeKeyEvent(event, CastUtil.getSeekIncrement())) return true;
        
        return super.dispatchKeyEvent(event);
    }
	
	protected void displayFragment(HandlerFragment fragment)
	{
		if(fragment != null)
		{
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			
			// DO NOT addToBackStack on any navigation out from here
			
			Fragment previous = fragmentManager.findFragmentByTag(FRAGMENT_CONTENT);
			// The same instance already tagged is only reattached, a different tagged fragment is
			// replaced, and with nothing tagged the new one is added. A null fragment leaves the
			// container untouched.
			if (fragment.equals(previous))
				transaction.attach(previous);
			else if (previous != null)
				transaction.replace(R.id.fragment_container, fragment, FRAGMENT_CONTENT);
			else
				transaction.add(R.id.fragment_container, fragment, FRAGMENT_CONTENT);
	        transaction.commit();
		}	
	}

    @Override
    public void finish()
    {
        // After finishing, a handler whose back navigation has a last entry triggers two
        // navigations: first to home, then to that entry.
        super.finish();
        
        if(handler != null && handler.backNavigation != null)
        {
        	NavigationHandler curHandler = handler.backNavigation.getLastNavigationHandler();

            if (curHandler != null)
            {
            	// go home first, then to the previous handler
            	NavigationHandler.navigate("home", (String) null, this);
                curHandler.navigate(this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_host_activity);

        this.appMenu = AppMenuController.create(this);
        
		ActionBar ab = getSupportActionBar();
		if(ab != null){
			ab.setDisplayHomeAsUpEnabled(true);
			
			// theme the action bar
			this.themeActionBar();
			this.setupActionBarTitle();
		}
        
        // Requests a 32-bit RGBA window surface format.
        getWindow().setFormat(PixelFormat.RGBA_8888);

        HandlerFragment fragment = null;

        Intent i = getIntent();
        
        // use the fragment handed over directly if one was provided
        if(i.getBooleanExtra(IS_FRAGMENT_PROVIDED, false) && TheChurchApp.getExtra() != null)
        {
        	fragment = (HandlerFragment)TheChurchApp.getExtra();
            // Cleared right away so the slot holds each provided fragment for one activity only.
            TheChurchApp.setExtra(null);
        }
        else
        {
            // Non-null only when this instance was recreated after a configuration change; it is
            // the handler returned by onRetainCustomNonConfigurationInstance.
            this.handler = (NavigationHandler) this.getLastCustomNonConfigurationInstance();

            // A stale launch, more than a second old, restarts the app and returns before any
            // fragment is shown. Recreated activities skip this check because they already have a
            // handler.
            if (handler == null && isExpiredSapNavigation())
            {
                TheChurchApp.restartApp(this);
                return;
            }

            if (handler == null)
                this.handler = (NavigationHandler) i.getParcelableExtra("keyHandlerParcel");

            if (handler != null)
            {
                fragment = handler.getFragment();

                // determine if data needs loading on the handler
                this.handler.loadData();
                
                FadingTextView title = (FadingTextView)findViewById(R.id.actionbar_title);
                if(title != null){
                	// Title clickability follows whether the handler supports the title action
                	// item.
                	title.setClickable(this.handler.supportsActionItem(R.id.actionbar_title));
                }
            }
        }

        // Runs for both paths; a null fragment shows nothing.
        this.displayFragment(fragment);
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // isFinishing separates a real exit from a configuration-change recreation, so shutdown
        // runs only on exit.
        if (this.isFinishing()) TheChurchApp.shutdown();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // if back key is pressed, let the hosted fragment handle it first
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back counts as unhandled when no fragment is hosted, so the activity finishes in
            // that case.
            boolean handled = false;

            HandlerFragment hostedFragment = (HandlerFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_CONTENT);

            if (hostedFragment != null)
                handled = hostedFragment.onBackKeyPressed();

            // if the back key wasn't handled, then handle it by finishing the activity
            if (!handled)
                finish();

            // Back is always consumed here, so the superclass never acts on it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = false;
        // The drawer toggle gets first claim; otherwise home finishes and the now playing button
        // opens the audio player.
        if (this.appMenu != null && this.appMenu.getDrawerToggle() != null && this.appMenu.getDrawerToggle().onOptionsItemSelected(item))
            handled = true;
        else
        {
            switch (item.getItemId())
            {
                case android.R.id.home:
                    this.finish();
                    handled = true;
                    break;
                case R.id.nowPlayingButton:
                    AudioPlayer.getInstance().show(this);
                    handled = true;
                    break;
            }
        }
        return (handled) ? true : super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // remove from history
        if (this.isFinishing() && this.appMenu != null)
            this.appMenu.removeFromHistory(handler);

        TheChurchApp.onAppPaused();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        AppUtil.addNowPlayingButton(menu, this);
        return true;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Session resume runs on every return to the foreground and pairs with onAppPaused in
        // onPause.
        TheChurchApp.resumeSession(this);

        // select the menu item in the left sliding menu
        if (this.appMenu != null)
            this.appMenu.selectHandler(handler);

        // on phones, lock to portrait unless auto rotation is enabled
        if (!DisplayUtil.isTablet())
            if (!DisplayUtil.isAutoRotateEnabled()) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            else
            {
                HandlerFragment fragment = handler != null ? handler.getFragment() : null;

                if (fragment != null) this.setRequestedOrientation(fragment.getSupportedOrientations());
            }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance()
    {
        // Read back in onCreate through getLastCustomNonConfigurationInstance, which lets a
        // recreated activity skip the expiry check and the intent parcel.
        return this.handler;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setActionBarTitle(String title)
    {
       FadingTextView titleView = (FadingTextView)findViewById(R.id.actionbar_title);
       // Without the custom title view the call does nothing.
       if(titleView != null)
       {
          titleView.setText(title);
       }
    }

    /**
     * Allows the theming of the actionbar to be turned OFF from its
     * default of being ON. Subclasses can extend this.
     */
    protected boolean shouldThemeActionBar()
    {
        return true;
    }

	public void showFragmentInCurrentActivity(HandlerFragment fragment)
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Animations are set before add so they apply to this transaction's add.
		fragment.setupCustomAnimations(transaction);
		// Added without a tag, so tag lookups such as the back-key check still find the base
		// content fragment rather than this one.
		transaction.add(R.id.fragment_container, fragment);
		if (transaction.isAddToBackStackAllowed())
			transaction.addToBackStack(null);
		transaction.commit();
	}
	
	public void showFragmentInNewActivity(HandlerFragment fragment){
		showFragmentInNewActivity(fragment, this);
	}

    /**
     * Applies the theme to the action bar
     */
    protected void themeActionBar()
    {
        // Subclasses that return false from shouldThemeActionBar get no action bar color, and the
        // window's default background is removed.
        if (this.shouldThemeActionBar())
            ActionBarStyler.applyActionBarColor(this);
        else
            this.getWindow().setBackgroundDrawable(null); // remove default background
    }
}
