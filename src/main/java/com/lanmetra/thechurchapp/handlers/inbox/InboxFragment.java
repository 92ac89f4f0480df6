/*
 * List screen for inbox rows. It extends the table fragment with two extra view states, disabled
 * and empty, plus a "show more" footer. Its InboxHandler picks the state: it calls
 * showDisabledState or showEmptyState. After a later page arrives, the handler calls refreshItems,
 * which swaps the adapter's rows and rebuilds the footer from canLoadMore. onResume reloads when
 * the notification setting no longer matches the one the handler last loaded with.
 */
package com.lanmetra.thechurchapp.handlers.inbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.settings.SettingsHandler;
import com.lanmetra.thechurchapp.handlers.table.TableFragment;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.ViewUtil;

public class InboxFragment extends TableFragment {

    /* Members */
    InboxHandler inboxHandler = null;
    /**
     * Kept so refreshItems can hand new rows to the same adapter; it stays null if
     * setupTableRowAdapter found no rows.
     */
    private InboxRowAdapter adapter = null;
    /**
     * The footer currently attached, kept so it can be removed before a replacement is added.
     */
    private View footerView = null;

    /* Constructors */

    public InboxFragment() {
        super();
    }

    public InboxFragment(NavigationHandler inboxHandler) {
        super(inboxHandler);

        this.inboxHandler = (InboxHandler) inboxHandler;
    }

    /* Public Methods */

    public void showDisabledState() {
        // 3 and 4 are child positions in viewStates; onCreateView appends the disabled layout
        // before the empty one, so that order must match these numbers.
        setViewState(3);
    }

    public void showEmptyState() {
        setViewState(4);
    }

    //Update inbox list with latest items from handler
    public void refreshItems() {
        // The handler's row list is already merged across pages by parseJson; the footer is then
        // re-evaluated against the new canLoadMore.
        this.adapter.setItems(inboxHandler.tableRows);
        this.updateFooter();
    }

    /* Protected Methods */

    @Override
    public int getLayoutResourceId() {
        return R.layout.inbox;
    }

    @Override
    public int getRowLayoutResourceId() {
        return R.layout.inbox_row;
    }

    @Override
    public void initializeContent() {
        if (inboxHandler != null) {
            // The saved read time is loaded before the base class's setup runs, so row styling
            // compares against the persisted value.
            InboxHandler.loadSavedReadTime();
            updateFooter();
        }

        super.initializeContent();
    }


    //Adds the disabled and empty inbox states to the view states
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Disabled state.
        ViewGroup disabledView = (ViewGroup) inflater.inflate(R.layout.inbox_error_disabled, null);

        //Link to settings.
        Button settingsButton = (Button) disabledView.findViewById(R.id.edit_settings_button);
        settingsButton.setOnClickListener(new SettingsButtonClickListener(this));

        // With no settings address there is nowhere to navigate, so the button is hidden; its
        // listener is still attached.
        if ((inboxHandler == null) || (inboxHandler.settingsUrl == null)) {
            settingsButton.setVisibility(View.GONE);
        }
        viewStates.addView(disabledView);

        // Empty state.
        View emptyView = inflater.inflate(R.layout.inbox_error_empty, null);
        viewStates.addView(emptyView);

        // Reapplies the current state now that the extra children exist; a state of 3 or 4 set
        // before this point could not be shown earlier.
        viewStates.setDisplayedChild(currentViewState);


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Did settings change?
        if ((inboxHandler != null) && (inboxHandler.inboxEnabled != SettingsHandler.notificationsEnabled())) {
            // inboxEnabled records the setting as of the last load. Example: the user turns
            // notifications on in settings and returns, so false != true and the inbox reloads.
            handler.loadData();
        }
    }

    // Overrides TableFragment setup to keep an internal instance of the adapter
    @Override
    protected void setupTableRowAdapter() {
        // Without rows no adapter is created, so adapter stays null.
        if (inboxHandler.tableRows != null) {
            this.adapter = new InboxRowAdapter(getActivity(), getRowLayoutResourceId(), inboxHandler.tableRows);
            this.setListAdapter(this.adapter);
        }
    }

    /* Private Methods */

    private void updateFooter() {
        if (this.getListView() != null) {
            if (getListView().getFooterViewsCount() > 0) {
                // The old footer is removed first, so the list holds at most one footer.
                getListView().removeFooterView(footerView);
            }

            // Show footer if there are more items to show
            footerView = (inboxHandler.canLoadMore) ? createFooterView() : null;

            if (footerView != null) {
                // Passing false as isSelectable keeps the footer from acting as a clickable list
                // item; only its button responds.
                getListView().addFooterView(footerView, null, false);
            }
        }
    }


    private View createFooterView() {
        //Create View
        ViewGroup inboxFooterView = (ViewGroup) ViewUtil.inflateLayout(R.layout.inbox_list_footer, null, getActivity());

        //Get references to views
        Button showMoreButton = (Button) inboxFooterView.findViewById(R.id.show_more_button);
        ProgressBar loadingProgressBar = (ProgressBar) inboxFooterView.findViewById(R.id.show_more_loading);

        //Setup click listener. Hide button and show spinner on click
        showMoreButton.setOnClickListener(new ShowMoreClickListener(this, showMoreButton, loadingProgressBar));

        //Set button visible/ progress bar hidden.
        showMoreButton.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the spinner's space, so showing it on click does not shift the footer's
        // layout.
        loadingProgressBar.setVisibility(View.INVISIBLE);

        return inboxFooterView;
    }

}
