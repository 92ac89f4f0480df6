package com.lanmetra.thechurchapp.handlers.reader;

import android.annotation.SuppressLint;
import android.view.View;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.table.TableFragment;

/**
 * A table screen whose rows are cells built by a ReaderAdapter: the cells send their clicks to
 * the fragment (onClick, with the cell's row as the view's tag) instead of the list.
 */
public abstract class ReaderTableFragment extends TableFragment implements View.OnClickListener {

    /**
     * The empty constructor is the one the system uses when it recreates the fragment, so no
     * handler is set then.
     */
    public ReaderTableFragment() {
        super();
    }

    @SuppressLint("ValidFragment")
    public ReaderTableFragment(NavigationHandler handler) {
        super(handler);
    }
}
