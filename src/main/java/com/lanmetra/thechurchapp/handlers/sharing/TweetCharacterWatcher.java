/*
 * A text watcher that acts only once an edit is complete, handing the recount to the fragment
 * passed as its second argument.
 */
package com.lanmetra.thechurchapp.handlers.sharing;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refreshes the characters-left count of the tweet screen after each change of the text.
 */
class TweetCharacterWatcher implements TextWatcher
{
    final TweetFragment owner;
    final TweetFragment fragment;

    TweetCharacterWatcher(TweetFragment owner, TweetFragment fragment)
    {
        this.owner = owner;
        this.fragment = fragment;
    }

    /**
     * The count depends only on the finished text, so the before and during callbacks are left
     * empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        this.fragment.updateCharacterCount();
    }
}
