/*
 * Hosts an ErrorFragment built from the launching intent's extras inside the shared fragment
 * container, with the side menu from AppMenuController. The menu bar gains a now playing button
 * unless the extras set showNowPlayingButton to false. The drawer toggle gets first claim on every
 * menu tap.
 */
package com.lanmetra.thechurchapp;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.lanmetra.thechurchapp.handlers.audio.AudioPlayer;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.DisplayUtil;
import com.lanmetra.widgets.appMenu.AppMenuController;

public class ErrorActivity extends ActionBarActivity
{
    private AppMenuController appMenu = null;
    private ErrorFragment fragment = null;
    private boolean showNowPlayingButton = true;

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        // only allow portrait orientation if not tablet
        if (!DisplayUtil.isTablet()) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        
        setContentView(R.layout.fragment_host_activity);
        
        this.appMenu = AppMenuController.create(this);
        
        // The intent must carry extras: getExtras returns null otherwise and the next line would
        // throw. The same bundle becomes the fragment's arguments.
        Bundle bundle = this.getIntent().getExtras();
        this.showNowPlayingButton = bundle.getBoolean("showNowPlayingButton", true);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragment = new ErrorFragment();
        fragment.setArguments(bundle);
        // Tagged with FragmentHostActivity's content tag so lookups by that tag find it.
        fragmentTransaction.add(R.id.fragment_container, fragment, FragmentHostActivity.FRAGMENT_CONTENT);
        fragmentTransaction.commit();
        
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item)
    {
    	boolean handled = false;
        // The drawer toggle is consulted first; only items it does not handle reach the switch.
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
        // Unmatched items fall through to the superclass.
        return (handled) ? true : super.onOptionsItemSelected(item);
    }
    
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The lookup keeps repeated prepare calls from adding the button twice.
		if (showNowPlayingButton && menu.findItem(R.id.nowPlayingButton) == null)
		{
	        MenuItem nowPlayingButton = menu.add(Menu.NONE, R.id.nowPlayingButton, Menu.NONE, R.string.nowplaying_button);
        	nowPlayingButton.setIcon(R.drawable.title_bar_now_playing);
			MenuItemCompat.setShowAsAction(nowPlayingButton, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		}
		return true; // return true if you want the menu to be visible
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		// select the menu item in the left sliding menu
		if (this.appMenu != null)
			this.appMenu.selectHandler(null);
	}
}
