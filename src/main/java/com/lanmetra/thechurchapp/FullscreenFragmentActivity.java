package com.lanmetra.thechurchapp;

import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.mediarouter.R;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 
 * Helper base class for any activity that hosts a fragment that wants to make use of the fullscreen system ui modes
 * 
 */
public class FullscreenFragmentActivity extends FragmentHostActivity {
	/**
	 * Show/hide status bar
	 */
	private void showStatusBar(boolean show) {
		// FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN, so each branch clears the opposing
		// flag before adding its own. Without the clear, hiding would leave the status bar
		// visible.
		if (show) {
			//force the status bar to show
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			//hide the status bar
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Helper method to show or hide the status bar and navigation bar.
	 * 
	 * @param show true to show the system ui, false to hide it
	 */
	public void showSystemUI(boolean show) {
		showStatusBar(show);

		// The hide-navigation flag needs API 14, so older devices only toggle the status bar.
		if (Build.VERSION.SDK_INT >= 14) {
			//View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			int flags = 0x00000002;

			View decorView = getWindow().getDecorView();
			// Read-modify-write keeps any visibility bits other code has set. Only the
			// hide-navigation bit changes here.
			int currentVisibility = decorView.getSystemUiVisibility();
			if (show) {
				//clear the flag(s) we set
				currentVisibility &= ~flags;
			} else {
				//don't overwrite any other flags that might be set by other code, but add our flag(s)
				currentVisibility |= flags;
			}
			decorView.setSystemUiVisibility(currentVisibility);
		}
	}

	/**
	 * Subclasses that handle the translucent system ui themselves override this to return true.
	 */
	public boolean usesTranslucentSystemUI() {
		return false;
	}

	/**
	 * Makes the content fit the system windows again.
	 * 
	 * We do this by removing the full-layout flags and setting the top margin on the action bar container to 0.
	 */
	public void fitSystemWindows() {
		// The layout flags need API 16, so on older devices this does nothing.
		if (Build.VERSION.SDK_INT >= 16) {
			View decorView = getWindow().getDecorView();

			// Remove SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN and SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~(0x00000400 | 0x00000200));

			View actionBarContainer = findViewById(R.id.action_bar_container);
			// If the container is missing or has no layout params, only the visibility flags are
			// reset.
			if (actionBarContainer != null) {
				ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) actionBarContainer.getLayoutParams();
				if (marginLayoutParams != null) {
					marginLayoutParams.topMargin = 0;
					actionBarContainer.setLayoutParams(marginLayoutParams);
				}
			}
		}
	}

	/**
	 * Helper method to turn on full-layout flags so activity content can be drawn under the system ui:
	 * 
	 * View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	 */
	public void layoutFullscreen() {
		if (Build.VERSION.SDK_INT >= 16) {
			View decorView = getWindow().getDecorView();
			// This also sets LAYOUT_STABLE. fitSystemWindows() clears only the first two flags, so
			// LAYOUT_STABLE stays on afterwards.
			decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 0x00000400 | 0x00000200 | 0x00000100);
		}
	}

	/**
	 * Helper method to show/hide the action bar at any given time.
	 * 
	 * @param show true to show the action bar, false to hide it
	 */
	public void showActionBar(boolean show) {
		ActionBar actionBar = getSupportActionBar();
		// With no support action bar, both show and hide do nothing.
		if (actionBar != null) {
			if (show) {
				actionBar.show();
			} else {
				actionBar.hide();
			}
		}
	}

	/**
	 * @return true if the action bar is currently showing; false if not, or if the action bar is unavailable
	 */
	public boolean isActionBarShowing() {
		ActionBar actionBar = getSupportActionBar();
		return (actionBar != null && actionBar.isShowing());
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
