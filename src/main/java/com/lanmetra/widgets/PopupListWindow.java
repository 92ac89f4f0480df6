/*
 * A modal ListPopupWindow whose rows come from PopupItem objects held in a lazily built
 * ArrayAdapter. addItem links each item back to this popup, so the item's setters can call
 * notifyItemsChanged and redraw the rows. showAt anchors the popup to a view and shows it. A row
 * click is handed to the OnPopupItemClickListener, whose return value decides whether the popup
 * stays open.
 */
package com.lanmetra.widgets;

import android.content.Context;
import android.support.v7.widget.ListPopupWindow;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.ViewUtil;

public class PopupListWindow extends ListPopupWindow implements AdapterView.OnItemClickListener {
    private ItemAdapter adapter;

    private class ItemAdapter extends ArrayAdapter<PopupItem> {
        public ItemAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // A position at or past the item count returns null instead of a row.
            if (position >= getCount()) {
                view = null;
            } else {
                if (view == null) {
                    view = ViewUtil.inflateLayout(R.layout.popuplist_item, null, getContext());
                }

                PopupItem item = getItem(position);

                CheckBox icon = (CheckBox)view.findViewById(android.support.v7.mediarouter.R.id.icon);
                icon.setChecked(item.isChecked());

                // An icon id of 0 or less hides the checkbox; otherwise the icon becomes the
                // checkbox's button drawable, with the item's checked state applied to it.
                if (item.icon > 0) {
                    icon.setVisibility(View.VISIBLE);
                    icon.setButtonDrawable(item.getIcon());
                } else {
                    icon.setVisibility(View.GONE);
                }

                TextView label = (TextView)view.findViewById(R.id.label);
                label.setText(item.getLabel());

                label.setSelected(item.isChecked());
                view.setEnabled(item.isEnabled());
            }

            return view;
        }
    }

    private OnPopupItemClickListener listener = null;
    private Context context;

    public PopupListWindow(Context context, int contentWidth, int dropDownGravity) {
        super(context);
        this.context = context;
        setContentWidth(contentWidth);
        setDropDownGravity(dropDownGravity);
        // this.context must be assigned before this call, because ensureAdapter builds the adapter
        // from it.
        setAdapter(ensureAdapter());
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_popuplist));
        setModal(true);
        setOnItemClickListener(this);
    }

    public interface OnPopupItemClickListener {
        /*
         * Returns true to keep the popup open
         */
        boolean onPopupItemClick(PopupListWindow popup, PopupItem item);
    }

    /**
     * Creates the adapter on first use and reuses it afterwards, so every item method works on the
     * same list the popup displays.
     */
    private ItemAdapter ensureAdapter() {
        if (this.adapter == null) {
            this.adapter = new ItemAdapter(this.context);
        }

        return this.adapter;
    }

    /**
     * Returns null when position is at or past the item count; for example, position 3 with 3
     * items gives null.
     */
    public PopupItem getItemAt(int position) {
        return (ensureAdapter().getCount() > position) ? ensureAdapter().getItem(position) : null;
    }

    public void clearItems() {
        ensureAdapter().clear();
    }

    public void showAt(View view) {
        this.setAnchorView(view);
        this.show();
    }

    public void setListener(OnPopupItemClickListener listener) {
        this.listener = listener;
    }

    public void addItem(PopupItem item) {
        item.popup = this;
        ensureAdapter().add(item);
    }

    public int getItemCount() {
        return ensureAdapter().getCount();
    }

    public void notifyItemsChanged() {
        ensureAdapter().notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup closes unless a listener receives a valid position and returns true; with no
        // listener, every click dismisses it.
        boolean closePopup = true;

        if ((position >= 0) && (position < ensureAdapter().getCount()) && (listener != null)) {
            closePopup = !listener.onPopupItemClick(this, getItemAt(position));
        }

        if (closePopup) {
            PopupListWindow.this.dismiss();
        }
    }
}
