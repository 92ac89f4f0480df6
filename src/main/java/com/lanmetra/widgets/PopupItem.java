/*
 * Holds one entry of a PopupListWindow: an id, label and icon resource ids, and checked and
 * enabled flags. Each setter changes its field only when the value differs, and then asks the
 * owning popup to refresh its rows. The popup is set by PopupListWindow.addItem, so changes to an
 * item that has not been added yet redraw nothing.
 */
package com.lanmetra.widgets;

public class PopupItem {
    PopupListWindow popup;
    boolean enabled = true;
    boolean checked = false;
    int id;
    int label;
    int icon;

    public PopupItem(int id, int label, int icon) {
        this.id = id;
        this.label = label;
        this.icon = icon;
    }

    public PopupItem() { }

    private void notifyChanged() {
        if (popup != null) {
            popup.notifyItemsChanged();
        }
    }

    public void setIcon(int value) {
        if (icon != value) {
            this.icon = value;
            notifyChanged();
        }
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            notifyChanged();
        }
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setLabel(int value) {
        if (label != value) {
            this.label = value;
            notifyChanged();
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getId() {
        return this.id;
    }

    public int getLabel() {
        return this.label;
    }

    public int getIcon() {
        return this.icon;
    }
}
