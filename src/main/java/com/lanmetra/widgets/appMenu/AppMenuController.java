/*
 * Moves the activity's existing content into an inflated drawer layout and puts the app menu list
 * in the drawer. A tap on a row highlights it and closes the drawer; navigation is held in
 * pendingPosition until AppMenuDrawerToggle reports the drawer closed. A static navigationHistory
 * of row indices, shared by all controllers, sets the current selection: its last entry, or 0 when
 * empty. The constructor order matters, since the toggle, width, list and badge all look up views
 * the drawer setup attached.
 */
package com.lanmetra.widgets.appMenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.DisplayUtil;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.ViewUtil;
import com.lanmetra.util.cache.LocalCache;
import com.lanmetra.util.ScanTouchListener;

import java.util.ArrayList;

/**
 * Wraps the activity content in a drawer and manages the app menu inside it
 */
public class AppMenuController implements AdapterView.OnItemClickListener {

    // member variables

    ActionBarActivity activity = null;
    private ActionBarDrawerToggle drawerToggle = null;
    private ListView menuList = null;
    private DrawerLayout drawerLayout = null;
    private AppMenuHandler handler = null;
    private AppMenuAdapter adapter = null;

    /**
     * Row indices in visit order; being static, the list outlives any one activity or controller
     * until clearHistory replaces it.
     */
    private static ArrayList<Integer> navigationHistory = new ArrayList<Integer>();

    private float widthRatio = .84f;

    private int maxWidth = (int) TheChurchApp.getAppContext().getResources().getDimension(R.dimen.app_menu_max_content_width);
    /**
     * Width is 84% of the smaller screen side, capped at the maximum dimension; e.g. a 720 px side
     * gives (int) 604.8 = 604 px if the maximum is at least that.
     */
    private int menuWidth = Math.min((int) (widthRatio * DisplayUtil.getSmallestScreenSide()), maxWidth);

    /**
     * Row index chosen by a tap and waiting for the drawer to close; -1 means none.
     * AppMenuDrawerToggle reads and resets it.
     */
    int pendingPosition = -1;

    /**
     * Constructor
     */
    public AppMenuController(Context context, AppMenuHandler handler) {
        // Cast requires an ActionBarActivity; create checks this before calling.
        this.activity = (ActionBarActivity) context;
        this.handler = handler;

        setupDrawer();
        setupActionBarToggle();

        setupMenuWidth();
        setupList();
        setupBadge();
    }

    /**
     * Returns null unless the context is an ActionBarActivity; the handler's menu data is loaded
     * before the controller builds its list from handler.rows.
     */
    public static AppMenuController create(Context context) {
        AppMenuController controller = null;

        if (context != null && context instanceof ActionBarActivity) {
            AppMenuHandler handler = new AppMenuHandler();
            handler.loadData();
            controller = new AppMenuController(context, handler);
        }

        return controller;
    }

    public static void setDrawerLocked(Context context, boolean isLocked) {
        if (context instanceof ActionBarActivity) {
            DrawerLayout drawer = (DrawerLayout) ((ActionBarActivity) context).findViewById(R.id.main_drawer_layout);
            // The activity must already contain main_drawer_layout, so this is only usable after a
            // controller has wrapped its content.
            drawer.setDrawerLockMode(isLocked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    public static void clearHistory() {
        // Replacing the list empties the history, so getCurrentPosition returns 0 afterwards.
        navigationHistory = new ArrayList<Integer>();
    }

    /**
     * Setup the container view
     */
    private void setupDrawer() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent; it is attached to the decor view once the content has moved
        // into it.
        drawerLayout = (DrawerLayout) inflater.inflate(getLayoutId(), null);

        drawerLayout.setDrawerShadow(R.drawable.shadow_drawermenu_right, Gravity.LEFT);

        FrameLayout contentContainer = (FrameLayout) drawerLayout.findViewById(getContentContainerId());

        // With the window decor as parent, the decor's whole first child moves into the drawer;
        // otherwise only the first child of the content view does.
        ViewGroup decorView = shouldUseWindowDecor() ? (ViewGroup) activity.getWindow().getDecorView() : (ViewGroup) activity.findViewById(android.R.id.content);

        // The child is detached before being re-added because a view can have only one parent; the
        // drawer then takes its place.
        View decorChild = decorView.getChildAt(0);
        decorView.removeView(decorChild);
        contentContainer.addView(decorChild);

        decorView.addView(drawerLayout);
    }

    /**
     * The layout and view ids are protected methods so a subclass can supply a different drawer or
     * item layout.
     */
    protected int getLayoutId() {
        return R.layout.drawer_wrapper;
    }

    protected int getDrawerListId() {
        return R.id.drawer_list;
    }

    protected int getContentContainerId() {
        return R.id.content_container;
    }

    private void setupMenuWidth() {
        RelativeLayout menuContainer = activity != null ? (RelativeLayout) activity.findViewById(R.id.app_menu_container) : null;

        if (menuContainer != null) {
            DrawerLayout.LayoutParams containerLayoutParams = (DrawerLayout.LayoutParams) menuContainer.getLayoutParams();
            containerLayoutParams.width = menuWidth;

            menuContainer.setLayoutParams(containerLayoutParams);

            // Only the width is set here; when the drawer sits in the window decor,
            // AppMenuPreDrawListener adds top and bottom margins once the container has a size.
            if (shouldUseWindowDecor()) {
                menuContainer.getViewTreeObserver().addOnPreDrawListener(new AppMenuPreDrawListener(this, menuContainer));
            }
        }
    }

    private void setupList() {
        menuList = (ListView) drawerLayout.findViewById(getDrawerListId());
        if (menuList != null) {

            // add a listview header
            View headerView = ViewUtil.inflateLayout(R.layout.app_menu_header, null, activity);
            // The header is not selectable and shifts list positions by one, which onItemClick
            // subtracts.
            menuList.addHeaderView(headerView, null, false);
            // listen for taps on a menu item
            adapter = new AppMenuAdapter<TableRow>(activity, getItemLayoutId(), handler.rows);
            menuList.setAdapter(adapter);
            menuList.setOnItemClickListener(this);
        }
    }

    protected int getItemLayoutId() {
        return R.layout.app_menu_item;
    }

    private void setupBadge() {
        if (activity != null) {
            FrameLayout badgeContainer = (FrameLayout) activity.findViewById(R.id.app_menu_badge_container);

            // A short tap on the badge opens the link and a long hold opens the debug screen, as
            // AppMenuTouchListener handles them.
            badgeContainer.setOnTouchListener(createTouchListener());

            if (!StringUtils.isNotEmpty("http://www.appmaker.example")) {
                badgeContainer.setForeground(null);
                ViewUtil.setVisible(badgeContainer.findViewById(R.id.badge_chevron), false);
            }

            int margins = activity.getResources().getDimensionPixelSize(R.dimen.app_menu_badge_padding);
            int chevronWidth = activity.getResources().getDimensionPixelSize(R.dimen.app_menu_badge_chevron_width);

            // The logo width leaves room for both margins and the chevron; e.g. a 604 px menu with
            // 16 px margins and a 24 px chevron gives 604 - 32 - 24 = 548 px.
            int imageMaxWidth = menuWidth - 2 * margins - chevronWidth;

            ImageView logoImage = (ImageView) badgeContainer.findViewById(R.id.badge_logo);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) logoImage.getLayoutParams();
            layoutParams.width = imageMaxWidth;
            logoImage.setLayoutParams(layoutParams);

            // The cached branding bitmap is requested at the same width the logo view was given.
            final Bitmap bitmap = LocalCache.getCachedBitmap("menu_branding", imageMaxWidth);

            logoImage.setImageBitmap(bitmap);
        }
    }

    private ScanTouchListener createTouchListener() {
        ScanTouchListener listener = new AppMenuTouchListener(this, activity);
        // These fields set when the long-touch action fires for this badge listener.
        listener.LONG_TOUCH_TIME = 5000;
        listener.LONG_TOUCH_ACTION_INTERVAL = 0;
        return listener;
    }

    public void setSelectedPosition(int position) {
        if (adapter != null) {
            adapter.selectedPosition = position;
            // Redrawing makes setupReusableView apply the new highlight to every visible row.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Remove the handler row from the navigation history
     */
    public void removeFromHistory(NavigationHandler handler) {
        // Finds the first row whose handler equals the given one and removes only the latest
        // history entry for that index; e.g. history [0,2,1,2] with a match at row 2 becomes
        // [0,2,1].
        if (navigationHistory.size() == 0) {
            return;
        }
        for (int i = 0; i < this.handler.rows.size(); i++) {
            TableRow row = this.handler.rows.get(i);
            if (row.getHandler() != null && row.getHandler().equals(handler)) {
                int j = navigationHistory.size() - 1;
                for (; j >= 0; j--) {
                    if (navigationHistory.get(j) == i) {
                        break;
                    }
                }
                if (j >= 0) {
                    navigationHistory.remove(j);
                }
                break;
            }
        }
    }

    /**
     * Navigate to the specified row
     */
    public void navigateToRow(int position) {
        // Only NavigationHandler rows navigate; any other handler does nothing and leaves history
        // as is.
        ActionHandler handler = this.handler.rows.get(position).getHandler();
        if (handler instanceof NavigationHandler) {
            ((NavigationHandler) handler).navigate(activity);

            // Passing 0, 0 turns off the activity transition animation.
            activity.overridePendingTransition(0, 0);

            // Consecutive repeats are not recorded; e.g. [0,3] stays [0,3] for position 3 and
            // becomes [0,3,1] for position 1.
            if (navigationHistory.size() == 0) {
                navigationHistory.add(position);
            } else {
                int latestArtifactTab = navigationHistory.get(navigationHistory.size() - 1);
                if (latestArtifactTab != position) {
                    navigationHistory.add(position);
                }
            }
        }
    }

    /**
     * Select the row of the specified handler and enable the drawer indicator if it was found
     */
    public void selectHandler(NavigationHandler handler) {
        boolean selected = false;
        // The highlight first returns to the current history position; a matching row other than
        // the current one is then pushed onto history and highlighted.
        setSelectedPosition(getCurrentPosition());
        // Without a toggle or a handler only that highlight reset happens.
        if (drawerToggle != null && handler != null) {
            if (this.handler.rows != null) {
                for (int i = 0; i < this.handler.rows.size(); i++) {
                    TableRow row = this.handler.rows.get(i);
                    if (row.getHandler() != null && row.getHandler().equals(handler)) {
                        selected = true;

                        if (i != getCurrentPosition()) {
                            navigationHistory.add(i);
                            setSelectedPosition(i);
                        }
                        break;
                    }
                }
            }
            // The drawer indicator shows only when the handler matched a menu row.
            drawerToggle.setDrawerIndicatorEnabled(selected);
        }
    }

    /**
     * Returning false wraps only the content view and skips the margin step in setupMenuWidth.
     */
    protected boolean shouldUseWindowDecor() {
        return true;
    }

    protected void setupActionBarToggle() {
        // No toggle is made without a support action bar; drawerToggle then stays null and
        // selectHandler skips its search.
        if (activity.getSupportActionBar() != null) {
            drawerToggle = new AppMenuDrawerToggle(this, activity, drawerLayout, R.string.app_menu_open, R.string.app_menu_close);
            drawerLayout.setDrawerListener(drawerToggle);
            // syncState aligns the indicator with the drawer's current open or closed state.
            drawerToggle.syncState();
        }
    }

    /**
     * Return the current position
     */
    public int getCurrentPosition() {
        // Defaults to row 0 when nothing has been visited.
        return navigationHistory.size() > 0 ? navigationHistory.get(navigationHistory.size() - 1) : 0;
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting the header count turns a list position into an adapter index; with one
        // header, the first row's position 1 becomes 0.
        if (menuList != null)
            position -= menuList.getHeaderViewsCount();  // account for list view header

        setSelectedPosition(position);

        if (drawerLayout != null) {
            // onDrawerClosed in AppMenuDrawerToggle reads this and navigates once the drawer has
            // fully closed.
            pendingPosition = position;
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }


}
