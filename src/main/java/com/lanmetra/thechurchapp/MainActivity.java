package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanmetra.thechurchapp.api.ApiClient;
import com.lanmetra.thechurchapp.api.FeedListener;
import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.api.SetupListener;
import com.lanmetra.thechurchapp.api.ActionBarTitleSetter;
import com.lanmetra.thechurchapp.handlers.audio.AudioPlayer;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerTypeAdapter;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.AppInstance;
import com.lanmetra.util.AppUtil;
import com.lanmetra.util.ActionBarStyler;
import com.lanmetra.util.DisplayUtil;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.TextFormatUtil;
import com.lanmetra.util.cast.CastUtil;
import com.lanmetra.util.trigger.TriggerKey;
import com.lanmetra.widgets.FadingTextView;
import com.lanmetra.widgets.appMenu.AppMenuController;

import java.util.Date;
import java.util.List;

public class MainActivity extends ActionBarActivity implements FeedListener, SetupListener, ActionBarTitleSetter {
	/**
	 * The context is cast to Activity to cancel the transition animation, so callers must pass an
	 * Activity. The "appKey" extra is read back in resolveAppKey().
	 */
	public static void launchApp(String appKey, Context context, int flags) {
		//we need to ensure we clear navigation history
		AppMenuController.clearHistory();

		//sub apps are launched with their own activity class
		Class<?> cls = AppInstance.getInstance(appKey).isSubApp() ? SubAppMainActivity.class : MainActivity.class;
		Intent intent = new Intent(context, cls);
		intent.addFlags(flags);

		intent.putExtra("appKey", appKey);
		context.startActivity(intent);

		((Activity) context).overridePendingTransition(0, 0);
	}

	private long startTimeMillis = 0;
	private AppMenuController appMenu = null;
	private int counter = 0;
	NavigationPagerAdapter pagerAdapter = null;
	private ApplicationStructure structure = null;
	private View.OnClickListener titleClickListener = null;

	private void resolveAppKey() {
		// run the delayed splash task
		new Handler().postDelayed(new SplashSpinnerRunnable(this), 2000L);

		// This is null when the activity was started without the "appKey" extra.
		String appKey = getIntent().getStringExtra("appKey");
		ApiClient.getInstance().fetchSetup(appKey, this);
	}

	/**
	 * Convenience method to ensure initial values are each set
	 */
	private void initActionBarTitle() {
		FadingTextView titleTextView = (FadingTextView) findViewById(R.id.actionbar_title);

		getSupportActionBar().setTitle(null);
		if (titleTextView != null) {
			titleTextView.setText("Example Church");
			titleTextView.setClickable(false);
		}

		// This must run before initializeContent(), because selecting a tab calls
		// setTitleClickable(), which installs this listener.
		titleClickListener = new NavigationClickListener(this, this);
	}

	/**
	 * Once we have a valid structure object, we can display our main tabs view for the app
	 */
	final void initializeContent() {
		// Requires a non-null structure. It is called from onCreate with a retained structure, or
		// after the splash delay once the feed has parsed.
		Log.i("MainActivity", "initializeContent()");
		if (!DisplayUtil.isTablet()) {
			//lock orientation for phones
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

		//set the action bar color
		ActionBarStyler.applyActionBarColor(MainActivity.this);

		// we do not use the default view provided by ActionBarActivity.
		// instead, we set a view pager as the content.
		final ViewPager pager = new ViewPager(MainActivity.this);
		pagerAdapter = new NavigationPagerAdapter(MainActivity.this, pager);
		// The pager needs an id, because the fragment adapter attaches its pages to the container
		// by id. The fixed id also lets saved pager state be restored.
		pager.setId(R.id.viewPager);
		// At most 5 tabs are shown, so a limit of 4 on each side keeps every page alive once it
		// has been built.
		pager.setOffscreenPageLimit(4);
		setContentView(pager);

		// The action bar must already exist here, because the adapter captured it in its
		// constructor and now rebuilds the tabs on it.
		pagerAdapter.setNavigationItems(structure.navigationItems);

		appMenu = AppMenuController.create(this);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			if (appMenu != null && appMenu.getDrawerToggle() != null) {
				AppInstance.getCurrentInstance().getTriggers().selectItem(TriggerKey.SIDEMENU, R.id.app_menu_button);
			} else {
				//no app menu, so no home button
				actionBar.setDisplayHomeAsUpEnabled(false);
			}
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			// The bar was hidden in onCreate while the splash showed. If it is already visible, it
			// is handled again after 100 ms.
			if (!actionBar.isShowing()) {
				actionBar.show();
			} else {
				pager.postDelayed(new ShowActionBarRunnable(this, actionBar), 100L);
			}

		}

		TheChurchApp.setCurrentActivity(this);

		AppInstance.getCurrentInstance().getTriggers().showPending(this);

		// This consumes the deep-link handler stored by SplashActivity.
		selectHandler(TheChurchApp.currentHandler);
		TheChurchApp.currentHandler = null; // clear out our action handler, so an orientation change doesn't reload to this page
	}

	private void showDebugMode() {
		AppUtil.showMessage("Debug mode is ON");
	}

	@Override
	public void FeedLoadError(Exception ex) {
		Log.e("MainActivity", "Structure Load Error: " + ex.toString());

		// Skipping this once finishing avoids showing the offline error and calling finish() a
		// second time.
		if (!isFinishing()) {
			AppUtil.showOfflineError(this);
			finish();
		}
	}

	@Override
	public void FeedLoaded(String json) {
		// success flag
		boolean success = false;
		Exception parseEx = null;

		try {
			// Two feed formats are accepted: the simple format uses the structure's own parser,
			// and anything else is read by Gson.
			if (StringUtils.isSimpleFormat(json)) {
				structure = new ApplicationStructure();

				//use simple parser
				FeedParser parser = structure.getParser();
				// With no parser, the structure stays empty but still counts as loaded.
				if (parser != null) {
					parser.parse(json, structure);
				}
			} else {
				//use the gson parser
				GsonBuilder builder = new GsonBuilder();
				// Only @Expose fields are filled, and handler fields go through the handler type
				// adapter.
				builder.excludeFieldsWithoutExposeAnnotation();
				builder.registerTypeAdapterFactory(HandlerTypeAdapter.FACTORY);
				Gson gson = builder.create();
				structure = gson.fromJson(json, ApplicationStructure.class);
			}
			success = true;
		} catch (Exception e) {
			parseEx = e;
		}

		// Failure is only reachable through the catch, which always sets parseEx.
		if (!success) {
			//if we didn't make it past the parsing, throw an error
			if (parseEx == null) {
				parseEx = new Exception("Structure failed to load");
			}
			structure = null;
			FeedLoadError(parseEx);
		} else {
			// The structure loaded successfully
			if (AppInstance.getCurrentInstance().isBlockLaunch()) {
				//our instance is blocked
			} else {
				// A blocked instance never reaches onStructureReady, so the splash view stays up.
				onStructureReady();
			}
		}

	}

	public void onStructureReady() {
		//handle appropriate theme color
		if (structure.header != null) {
			AppInstance.getCurrentInstance().setThemeColor(structure.header.tintColorHex);
		}

		//keep the splash screen up for at least 2 seconds since start
		long now = (new Date()).getTime();
		// The splash stays up at least 2000 ms from onCreate. For example, a feed at 1200 ms waits
		// another 800 ms, while one at 2500 ms starts at once. Exactly 2000 ms posts a 0 ms delay.
		long netDelay = now - startTimeMillis;
		if (netDelay > 2000L) {
			//we have already spent more time
			initializeContent();
		} else {
			//delay the next stage
			long delay = 2000L - netDelay;
			new Handler().postDelayed(new MainActivityUpdateRunnable(this), delay);
		}
	}

	/**
	 * As we switch handlers, we should keep our current tab selected to help visual navigation and provide convenient way to get back to main
	 * tabs
	 */
	public void selectHandler(ActionHandler actionHandler) {
		if (actionHandler == null) {
			return;
		}
		if (!(actionHandler instanceof NavigationHandler)) {
			return;
		}

		NavigationHandler handler = (NavigationHandler) actionHandler;
		List<NavigationItem> items = structure.navigationItems;
		int selIndex = -1;
		// Only the first 5 items are tabs, matching the cap in setNavigationItems() and
		// getCount().
		for (int i = 0; i < Math.min(items.size(), 5); i++) {
			NavigationItem navItem = items.get(i);
			NavigationHandler navHandler = navItem.getNavigationHandler();
			if (handler.equals(navHandler)) {
				selIndex = i;
				break;
			}
		}

		// A handler matching a tab only switches tabs. Any other handler is pushed as a page
		// stamped with the current time under "sapTimestamp".
		if (selIndex >= 0) {
			//highlight pertinent tab in main tab structure
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.setSelectedNavigationItem(selIndex);
			}
		} else {
			//we have no pertinent tab, so push subpage onto full navstack
			handler.setExtra("sapTimestamp", String.valueOf(System.currentTimeMillis()));
			NavigationHandler.navigateOrShowError(handler, this, R.string.error_content_is_unavailable, 0);
		}
	}

	@Override
	public void onSetupError(Exception ex) {
		Log.e("MainActivity", "App Key Resolver Error: " + ex.toString());

		if (!isFinishing()) {
			AppUtil.showOfflineError(this);
			finish();
		}
	}

	@Override
	public void onSetupSuccess(String data) {
		//use setup entity to load associated feed
		ApiClient.getInstance().fetchFeed(data, "setup", this);
	}

	@Override
	public void onOfflineChanged(boolean offlineMode) {
		// Before the structure exists there is nothing to redo. Afterwards this repeats the theme
		// and delay step and rebuilds the pager.
		if (this.structure != null) {
			onStructureReady();
		}
	}

	public void setTitleClickable(boolean clickable) {
		FadingTextView titleTextView = (FadingTextView) findViewById(R.id.actionbar_title);

		if (titleTextView != null) {
			titleTextView.setClickable(clickable);
			// The listener is detached whenever the title is not clickable.
			titleTextView.setOnClickListener(clickable ? titleClickListener : null);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// always handle the volume keys for cast
		if (CastUtil.getCastManager().handleVolumeKeyEvent(event, CastUtil.getSeekIncrement())) {
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("MainActivity", "starting onCreate()");
		super.onCreate(savedInstanceState);

		// This is reset on every creation. A retained structure skips the splash delay anyway.
		startTimeMillis = (new Date()).getTime();

		overridePendingTransition(0, 0);

		// use a 32-bit window format
		getWindow().setFormat(PixelFormat.RGBA_8888);

		//initialize the view only if this is the first time through
		if (savedInstanceState == null) {
			// On recreation the splash is not set again. If no structure was retained, the content
			// view stays unchanged until the feed loads.
			setContentView(R.layout.splash); // set loading view for speed
		}

		initActionBarTitle();

		// This is set by onRetainCustomNonConfigurationInstance() across a rotation, and is null
		// on a fresh launch.
		structure = (ApplicationStructure) getLastCustomNonConfigurationInstance();

		if (structure != null && structure.hasContent()) {
			//immediately onto initializing using our existing parsed instance
			initializeContent();
		} else {
			if (!DisplayUtil.isTablet()) { // lock orientation for phones
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}

			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.hide();
			}

			// Resolve the AppKey, fetch the feed and initialize the application
			resolveAppKey();
			Log.i("MainActivity", "finishing onCreate()");
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Rotation also destroys the activity, so shared state is torn down only on a real finish.
		if (this.isFinishing()) {
			AppInstance.removeCurrentInstance();

			TheChurchApp.shutdown();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// trap the back/escape key if our handler is a 'HandlerFragment' type
		// then call the 'onBackKeyPressed' method. If that returns true, then swallow this event

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null && pagerAdapter != null) {
				// The handler fragment of the selected tab gets first chance at Back. Returning
				// true swallows the key.
				int selectedIndex = actionBar.getSelectedNavigationIndex();
				Fragment frag = pagerAdapter.getItem(selectedIndex);
				if (frag != null) {
					if (frag instanceof HandlerFragment) {
						boolean consumed = ((HandlerFragment) frag).onBackKeyPressed();
						if (consumed) {
							return true;
						}
					}
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//let the drawer toggle handle the response when the nav drawer toggle is selected
		if (appMenu != null && appMenu.getDrawerToggle() != null && appMenu.getDrawerToggle().onOptionsItemSelected(item)) {
			return true;
		}

		switch (item.getItemId()) {
		case R.id.nowPlayingButton:
			AudioPlayer player = AudioPlayer.getInstance();
			player.show(this);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();

		// The structure is dropped from menu history only when this activity is really leaving.
		if (isFinishing() && this.appMenu != null) {
			appMenu.removeFromHistory(this.structure);
		}

		TheChurchApp.onAppPaused();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		AppUtil.addNowPlayingButton(menu, this);
		// Returning true keeps the menu, with the now-playing button, displayable.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();

		TheChurchApp.resumeSession(this);

		if (appMenu != null) {
			appMenu.selectHandler(this.structure);
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		//retain custom non-config objects when we rotate the screen
		return structure;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The debug message shows once per first run, since the flag is marked done straight
		// after.
		if (TheChurchApp.isFirstRun()) {
			showDebugMode();
			TheChurchApp.markFirstRunDone();
		}
	}

	@Override
	public void setActionBarTitle(String title) {
		FadingTextView titleTextView = (FadingTextView) findViewById(R.id.actionbar_title);

		if (titleTextView != null) {
			titleTextView.setText(title);
		}
	}

	public static class NavigationPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener, ActionBar.TabListener {
		private final MainActivity activity;
		private final ActionBar actionBar;
		private final ViewPager pager;
		private List<NavigationItem> navigationItems;

		public NavigationPagerAdapter(MainActivity activity, ViewPager pager) {
			super(activity.getSupportFragmentManager());
			// The action bar is captured once, so it must exist before this adapter is built.
			actionBar = activity.getSupportActionBar();
			this.activity = activity;
			this.pager = pager;
			this.pager.setAdapter(this);
			this.pager.setOnPageChangeListener(this);
		}

		/**
		 * Simple logic for just when the page is selected that we can share between tabs and page scroll
		 */
		private void loadNavigationPage(int position) {
			NavigationItem navItem = navigationItems.get(position);
			NavigationHandler navHandler = navItem.getNavigationHandler();

			if (navHandler != null) {
				// perform action
				navHandler.loadData();
			}
		}

		/**
		 * Convenience method to return the navigation item corresponding to the current selected tab.
		 */
		public NavigationItem getCurrentNavigationItem() {
			int index = this.pager.getCurrentItem();
			// Requires navigationItems to be set; pager index 0 maps to item 0.
			NavigationItem navItem = index >= 0 ? navigationItems.get(index) : null;
			return navItem;
		}

		/**
		 * Call setNavigationItems() on the pagerAdapter to update the entire thing
		 */
		public void setNavigationItems(List<NavigationItem> navigations) {
			this.navigationItems = navigations;
			// Clearing first keeps a repeated call, such as after an offline change, from
			// duplicating tabs.
			actionBar.removeAllTabs();

			// create the action bar items
			if (navigations != null) {
				int position = 0;
				for (NavigationItem item : this.navigationItems) {
					ActionBar.Tab tab = actionBar.newTab().setText(TextFormatUtil.splitIntoTwoLines(item.getName())).setTabListener(this);
					actionBar.addTab(tab);

					// at most 5 tabs
					position++;
					// Stop after 5 tabs so the tab count equals getCount().
					if (position >= 5) {
						break;
					}
				}
			}

			notifyDataSetChanged();
		}

		@Override
		public void destroyItem(ViewGroup container, int index, Object object) {

			if (navigationItems != null) {
				NavigationItem navItem = navigationItems.get(index);
				NavigationHandler navHandler = navItem.getNavigationHandler();
				// The item gets a copy of its handler before the base class drops the fragment. A
				// later getItem() then asks the copy for a fragment.
				navHandler = navHandler.copy();
				navItem.setNavigationHandler(navHandler);

				super.destroyItem(container, index, object);
			}
		}

		@Override
		public int getCount() {
			if (navigationItems != null) {
				return Math.min(navigationItems.size(), 5);
			} else {
				return 0;
			}
		}

		@Override
		public Fragment getItem(int position) {
			Fragment frag = null;
			if (navigationItems != null) {
				Log.d("MainActivity", "getItem(" + position + ")");
				NavigationItem navItem = navigationItems.get(position);
				NavigationHandler navHandler = navItem.getNavigationHandler();
				frag = (navHandler != null) ? navHandler.getFragment() : null;
				// An ErrorFragment replaces a missing fragment, so the pager gets null only before
				// items are set.
				frag = (frag != null) ? frag : new ErrorFragment();
			}
			return frag;
		}

		@Override
		public void onPageScrollStateChanged(int scrollState) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			if (navigationItems != null) {
				Log.d("MainActivity", "onPageSelected(" + position + ")");

				// update the tab selection to reflect
				actionBar.setSelectedNavigationItem(position);

				// now do shared functionality with onTabSelected event
				loadNavigationPage(position);
			}
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			if (navigationItems != null) {
				int position = tab.getPosition();
				Log.d("MainActivity", "onTabSelected(" + position + ")");

				pager.setCurrentItem(position);

				// now do shared functionality with onPageSelected event
				loadNavigationPage(position);

				// The title resets on each tab switch. Handlers change it afterwards through
				// setActionBarTitle().
				activity.setActionBarTitle("Example Church");

				Fragment frag = getItem(position);
				if (frag != null && frag instanceof HandlerFragment) {
					HandlerFragment handlerfrag = (HandlerFragment) frag;
					handlerfrag.onTabActive(true);
				}

				NavigationItem navItem = navigationItems.get(position);
				NavigationHandler navHandler = navItem.getNavigationHandler();
				if (navHandler != null) {
					activity.setTitleClickable(navHandler.supportsActionItem(R.id.actionbar_title));
				}
			}
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			// getItem() returns null before items are set, and the checks below cover that.
			Fragment frag = getItem(tab.getPosition());
			if (frag != null && frag instanceof HandlerFragment) {
				HandlerFragment handlerfrag = (HandlerFragment) frag;
				handlerfrag.onTabActive(false);
			}
		}
	}
}
