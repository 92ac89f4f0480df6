/*
 * Keeps the drawer list and pager in step after a swipe: the old row is marked read and dimmed,
 * and the new row becomes selectedIndex, is marked read and highlighted, and page controls
 * reappear.
 */
package com.lanmetra.thechurchapp.handlers.reader;

import android.support.v4.view.ViewPager;

import com.lanmetra.thechurchapp.handlers.table.TableRow;

class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final ReaderFragment fragment;

    PageChangeListener(ReaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        // Read before selectedIndex changes, since it names the row that was showing.
        int previousIndex = fragment.readerHandler.selectedIndex;
        fragment.updateRowReadState(previousIndex);

        TableRow row = fragment.readerHandler.tableRows.get(position);
        fragment.readerHandler.selectedIndex = position;
        fragment.readerHandler.setItemRead(row);
        fragment.onItemViewSetup(fragment.readerHandler.selectedIndex, fragment.findRowView(position), row);
        fragment.showPageControls();
    }
}
