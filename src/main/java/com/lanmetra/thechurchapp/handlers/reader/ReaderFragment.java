/*
 * Runs the reader screen: a ViewPager shows one web page per table row, and a right-hand drawer
 * lists the same rows, with the selected index held on the shared ReaderHandler. Tapping a row in
 * the drawer or swiping the pager updates selectedIndex, marks rows read, dims read rows and
 * highlights the current one. Gestures in the web views arrive through the content delegate
 * methods and show or hide the action bar and the menu button; scheduleAutoHide queues messages
 * that hide both after three seconds unless cancelled. initializeContent needs readerHandler set,
 * since it reads its rows and index.
 */
package com.lanmetra.thechurchapp.handlers.reader;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;

import com.lanmetra.thechurchapp.FullscreenFragmentActivity;
import com.lanmetra.thechurchapp.handlers.browser.BrowserContentHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.ViewUtil;
import com.lanmetra.widgets.TCAShareActionProvider;

import java.lang.ref.WeakReference;

/**
 * Fragment that shows reader posts in a pager, with a drawer listing the posts.
 */
public class ReaderFragment extends ReaderTableFragment
        implements ReaderItemContentAdapter.ReaderContentDelegate, ReaderRowAdapter.ReusableViewListener {

    /**
     * Runs the delayed auto-hide messages: what 1 hides the action bar, what 2 hides the menu
     * button. The weak reference lets a discarded fragment be collected while messages are still
     * queued; once it is gone the message is ignored.
     */
    private static class WeakMessageHandler extends Handler {
        private final WeakReference<ReaderFragment> fragmentRef;

        WeakMessageHandler(ReaderFragment fragment) {
            super();
            this.fragmentRef = new WeakReference<ReaderFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ReaderFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 1:
                        // hide action bar
                        fragment.setActionBarVisible(false);
                        break;
                    case 2:
                        // hide menu button
                        fragment.setMenuButtonVisible(false);
                        break;
                }
            }
        }
    };

    private Handler messageHandler = new WeakMessageHandler(this);
    private DrawerLayout drawerLayout = null;
    /**
     * Kept on the fragment across content rebuilds so initializeContent can reopen the drawer;
     * DrawerStateListener keeps it current.
     */
    boolean drawerOpen = false;
    private ReaderRowAdapter rowAdapter = null;
    /**
     * Navigation handler cast to ReaderHandler; holds the rows and selectedIndex that the drawer,
     * the pager and the listeners all read and write. Null after the no-argument constructor.
     */
    ReaderHandler readerHandler = null;
    /**
     * Share data of the row last passed to onRowSelected, read when the options menu is rebuilt.
     */
    private SharingData sharingData = null;

    /**
     * Constructor.
     */
    public ReaderFragment() {
        super();
    }

    /**
     * Constructor.
     *
     * @param navigationHandler Navigation handler.
     */
    @SuppressLint("ValidFragment")
    public ReaderFragment(NavigationHandler navigationHandler) {
        super(navigationHandler);
        this.readerHandler = (ReaderHandler)navigationHandler;
    }

    /**
     * Marks the row at index read and, if its cell is on screen, redraws it unselected and dimmed.
     * A negative index does nothing.
     */
    void updateRowReadState(int index) {
        if (index >= 0) {
            TableRow row = readerHandler.tableRows.get(index);
            readerHandler.setItemRead(row);

            View itemView = findRowView(index);
            if (itemView != null) this.setViewRead(itemView, readerHandler.isItemRead(row));
        }
    }

    private void highlightView(View itemView) {
        if (itemView != null) {
            itemView.setSelected(true);
            ViewUtil.setViewAlpha(itemView.findViewById(R.id.cell_container), 1.0f);
        }
    }

    private void setViewRead(View itemView, boolean read) {
        if (itemView != null) {
            itemView.setSelected(false);

            int[] elementIds = new int[] {R.id.row_name, R.id.row_date, R.id.row_alt};
            for (int elementId : elementIds)
                ViewUtil.setViewAlpha(itemView.findViewById(elementId), read ? 0.5f : 1.0f);
        }
    }

    /**
     * Returns the on-screen cell frame for a list position, or null when the list is missing or
     * the position is scrolled out of view. The child index is the position minus the first
     * visible position: with rows 4 to 9 visible, position 6 is child 2.
     */
    View findRowView(int selectedIndex) {
        ListView listView = getListView();
        if (listView != null &&
                listView.getFirstVisiblePosition() <= selectedIndex &&
                selectedIndex <= listView.getLastVisiblePosition()) {
            // note: assumes 1 row per cell
            View listCell = listView.getChildAt(selectedIndex - listView.getFirstVisiblePosition());
            if (listCell != null) return listCell.findViewById(R.id.cell_frame_1);
        }
        return null;
    }

    private void setMenuButtonVisible(boolean visible) {
        ViewUtil.animateVisibility(findViewById(R.id.drawer_menu_button), visible, getActivity());
    }

    private TCAShareActionProvider.OnPreparedSubMenuListener createShareListener() {
        return new ShareListener(this);
    }

    private ViewPager.SimpleOnPageChangeListener createPageChangeListener() {
        return new PageChangeListener(this);
    }

    /**
     * Reports false for any other activity type, so onTapToggle then always shows the bars.
     */
    private boolean isFullscreenBarShowing() {
        return getActivity() instanceof FullscreenFragmentActivity ? ((FullscreenFragmentActivity)getActivity()).isActionBarShowing() : false;
    }

    /** ReaderContentDelegate */

    @Override
    public void onHideChrome() {
        setActionBarVisible(false);
        setMenuButtonVisible(false);
    }

    /** ReusableViewListener */

    @Override
    public void onItemViewSetup(int index, View itemView, TableRow row) {
        // The selected row is highlighted and scrolled into view; every other row is drawn by its
        // read state. Called by the list adapter while binding cells and directly after a
        // selection change.
        if (index == readerHandler.selectedIndex) {
            highlightView(itemView);

            // scroll to item
            ListView listView = getListView();
            if (listView != null) listView.smoothScrollToPosition(index);
        }
        else {
            setViewRead(itemView, readerHandler.isItemRead(row));
        }
    }

    @Override
    public void onRowSelected(TableRow row) {
        // Only rows with a handler update the title and share data; the cast expects a
        // BrowserContentHandler, and a missing or empty title becomes an empty string.
        if (row.getHandler() != null) {
            BrowserContentHandler contentHandler = (BrowserContentHandler)row.getHandler();

            setTitle(StringUtils.isNotEmpty(contentHandler.title) ? contentHandler.title : "");
            sharingData = contentHandler.sharingData;

            // Rebuilds the options menu so onCreateOptionsMenu sets up sharing with the new
            // sharingData.
            refreshOptionsMenu();
        }
    }

    @Override
    public void onScrollDirectionChanged(boolean scrollingUp) {
        setActionBarVisible(scrollingUp);
        scheduleAutoHide();
    }

    @Override
    public void onFastFling() {
        setMenuButtonVisible(true);
        scheduleAutoHide();
    }

    public void setActionBarVisible(boolean visible) {
        if (getActivity() instanceof FullscreenFragmentActivity) ((FullscreenFragmentActivity)getActivity()).showActionBar(visible);
    }

    @Override
    public void onTapToggle() {
        // Flips the bars relative to the action bar's current visibility; the menu button takes
        // the same value.
        boolean visible = !isFullscreenBarShowing();
        setActionBarVisible(visible);
        setMenuButtonVisible(visible);
        scheduleAutoHide();
    }

    public void scheduleAutoHide() {
        // Cancelling first leaves at most one pending hide of each kind, so each call restarts the
        // three-second timer.
        cancelAutoHide();

        if (messageHandler != null) {
            Message message = messageHandler.obtainMessage(1);
            messageHandler.sendMessageDelayed(message, 3000);

            Message menuMessage = messageHandler.obtainMessage(2);
            messageHandler.sendMessageDelayed(menuMessage, 3000);
        }
    }

    public void cancelAutoHide() {
        messageHandler.removeMessages(1);
        messageHandler.removeMessages(2);
    }

    /**
     * After a page change the action bar stays hidden while the menu button appears, then the
     * button hides after the delay.
     */
    public void showPageControls() {
        setActionBarVisible(false);
        setMenuButtonVisible(true);
        scheduleAutoHide();
    }

    @Override public int getBackgroundResourceId() { return R.color.table_drawer_background; }
    @Override public int getLayoutResourceId() { return R.layout.table_drawer; }

    @Override
    public void initializeContent() {
        // Set before super.initializeContent(): index 5 of 20 rows gives 0.25. With no rows the
        // float division yields NaN or infinity rather than throwing.
        this.scrollRatio = (float)readerHandler.selectedIndex / (float)readerHandler.tableRows.size();

        super.initializeContent();

        // setup adapter
        ReaderItemContentAdapter adapter = new ReaderItemContentAdapter(getActivity(), readerHandler);
        adapter.setContentDelegate(this);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        // Opens on the selected row without animation; the page listener is attached only
        // afterwards, so this jump does not trigger it.
        viewPager.setCurrentItem(readerHandler.selectedIndex, false);
        viewPager.setOnPageChangeListener(createPageChangeListener());

        // menu button handles its own clicks
        View menuButton = findViewById(R.id.drawer_menu_button);
        if (menuButton != null) menuButton.setOnClickListener(this);

        // setup drawer layout
        if (contentRootView instanceof DrawerLayout) {
            drawerLayout = (DrawerLayout)contentRootView;
            // Locked closed so swiping cannot open the drawer; the menu button still opens it with
            // openDrawer, which the lock does not block.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawerLayout.setScrimColor(getResources().getColor(R.color.table_drawer_scrim));
            drawerLayout.setDrawerShadow(R.drawable.shadow_drawermenu_left, Gravity.RIGHT);
            drawerLayout.setDrawerListener(new DrawerStateListener(this));
            drawerLayout.setFocusableInTouchMode(false);
            if (drawerOpen) drawerLayout.openDrawer(Gravity.RIGHT);
        }
        else {
            drawerLayout = null;
        }

        // in landscape, hide action bar
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) setActionBarVisible(false);
    }

    @Override
    public boolean onBackKeyPressed() {
        boolean handled = false;
        // Consumes the back press only to close an open drawer; otherwise returns false so the
        // caller handles it.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        // Row clicks carry their TableRow as the view tag; a click that fails canClickItem is then
        // checked against the menu button.
        if (canClickItem(v)) {
            // get the clicked row
            TableRow row = (TableRow) v.getTag();

            int index = readerHandler.tableRows.indexOf(row);
            if (index != readerHandler.selectedIndex) {
                int previousIndex = readerHandler.selectedIndex;

                // update previous view's state
                updateRowReadState(previousIndex);

                // update selected index
                readerHandler.selectedIndex = index;
                readerHandler.setItemRead(row);
                onItemViewSetup(readerHandler.selectedIndex, v, row);

                // move to page
                if (rowAdapter != null) {
                    ViewPager viewPager = (ViewPager)findViewById(R.id.viewPager);
                    if (viewPager != null) {
                        // Jumps of more than one page skip the animation: from row 2 to row 5
                        // switches instantly, from 2 to 3 slides.
                        if (Math.abs(readerHandler.selectedIndex - previousIndex) > 1) viewPager.setCurrentItem(index, false);
                        else viewPager.setCurrentItem(index);
                    }

                    // move the last click time back so the next item click passes sooner
                    lastItemClickTimestamp -= MINIMUM_CLICK_INTERVAL;
                }
            }

            if (drawerLayout != null) drawerLayout.closeDrawers();
        }
        else if (v.getId() == R.id.drawer_menu_button) {
            if (drawerLayout != null) {
                cancelAutoHide();
                setActionBarVisible(false);
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // sharingData is null until a row has been reported through onRowSelected.
        TCAShareActionProvider.setup(getActivity(), menu, sharingData, createShareListener());
    }

    @Override
    protected void setupTableRowAdapter() {
        // The list adapter gets this fragment both as click listener and as the
        // ReusableViewListener that styles each bound cell.
        if (readerHandler.tableRows != null) {
            rowAdapter = new ReaderRowAdapter(getActivity(), getListView(), this, getRowLayoutResourceId(), readerHandler.tableRows);
            rowAdapter.setItemListener(this);
            setListAdapter(rowAdapter);
        }
    }
}
