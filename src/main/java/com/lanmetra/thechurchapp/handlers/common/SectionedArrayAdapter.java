/*
 * ArrayAdapter that, when a subclass returns true from isSectioned and the first item is an
 * ItemListProvider, flattens each item into a header row followed by its child items.
 * sectionOffsets records each header's flat position, and findSectionIndex maps a flat position
 * back to its section by binary search. getView and getSectionItem then tell header rows from
 * child rows. Otherwise it acts as a plain adapter through bindItemView.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lanmetra.thechurchapp.api.ItemListProvider;
import com.lanmetra.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Functions like a standard ArrayAdapter except allows for total freeform
 * construction of the row views.
 */
public abstract class SectionedArrayAdapter<T> extends ArrayAdapter<T> {
    protected int layoutResId;
    /**
     * This is the number of flattened rows, and it is computed only in the constructor.
     */
    private int count;
    /**
     * Header positions in ascending order. It is null when the adapter is not sectioned.
     */
    private ArrayList<Integer> sectionOffsets;

    public SectionedArrayAdapter(Context context, int resourceId, List<T> listItems) {
        super(context, resourceId, listItems);
        this.layoutResId = resourceId;

        if ((isSectioned()) && hasSectionItems()) {
            buildSectionIndex();
        } else {
            count = super.getCount();
        }
    }

    protected void bindItemView(int position, View view, T item) {}
    
    protected void bindSectionHeaderView(int position, View view, T item) {}

    protected void bindSectionItemView(int position, View view, Object item) {}
    
    /**
     * Returns the last section whose header position is at or before the given one. Example:
     * offsets [0,3] and position 4: index 0 moves lower to 1, index 1 (3 < 4) moves lower to 2,
     * and the loop ends with upperIndex 1. For position 3 there is an exact match, also giving 1.
     */
    protected int findSectionIndex(int absItemPosition) {
        int lowerIndex = 0;
        int upperIndex = sectionOffsets.size() - 1;
        
        // binary search for the last section starting at or before the position
        while (upperIndex >= lowerIndex) {
            int index = (lowerIndex + upperIndex)/2;
            int sectionItemOffset = sectionOffsets.get(index);
            if (sectionItemOffset == absItemPosition) {
                upperIndex = index;
                break;
            } else if (sectionItemOffset < absItemPosition) {
                lowerIndex = index + 1;
            } else {
                upperIndex = index - 1;
            }
        }
        return upperIndex;
    }

    private boolean hasSectionItems() {
        // Only the first item is checked; buildSectionIndex casts every item.
        return (super.getCount() > 0) && (getItem(0) instanceof ItemListProvider);
    }
    

    private void buildSectionIndex() {
        
        sectionOffsets = new ArrayList<Integer>();
        count = 0;
        
        for (int i = 0; i < super.getCount(); i++) {
            ItemListProvider item = (ItemListProvider) getItem(i);
            sectionOffsets.add(count);
            // Example: sections with 2 and 3 children give offsets [0,3] and count 7. The extra 1
            // per section is its header row.
            count += item.getItems().size() + 1;
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    public Object getSectionItem(int absItemPosition) {
        
        Object sectionItem = null;
        
        if (isSectioned()) {
            
            int sectionIndex = findSectionIndex(absItemPosition);
            int sectionStartOffset = sectionOffsets.get(sectionIndex);
            // Header rows have no child item, so null is returned for them.
            boolean sectionHeaderItem = (sectionStartOffset == absItemPosition);

            if (!sectionHeaderItem) {
                ItemListProvider section = (ItemListProvider) getItem(sectionIndex);
                // Example: position 4 in a section starting at 3 gives child index 4-(3+1)=0.
                sectionItem = section.getItems().get(absItemPosition - (sectionStartOffset + 1));
            }
        }
        
        return sectionItem;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        
        // Headers and children share layoutResId, so any recycled row can be rebound as either.
        if (row == null) {
            row = ViewUtil.inflateLayout(layoutResId, null, getContext());
        }

        if (isSectioned()) {
            
            int sectionIndex = findSectionIndex(position);
            int sectionStartOffset = sectionOffsets.get(sectionIndex);
            boolean sectionHeaderItem = sectionStartOffset == position;
            T section = getItem(sectionIndex);
            
            if (sectionHeaderItem) {
                bindSectionHeaderView(position, row, section);
            } else {
                ItemListProvider itemListSection = (ItemListProvider) section;
                Object item = itemListSection.getItems().get(position - (sectionStartOffset + 1));
                bindSectionItemView(position, row, item);
            }
        } else {
            bindItemView(position, row, getItem(position));
        }

        return row;
    }
    
    /**
     * Sectioning is decided once, in the constructor, so this must return the same value every
     * time.
     */
    public boolean isSectioned() {
        return false;
    }
}
