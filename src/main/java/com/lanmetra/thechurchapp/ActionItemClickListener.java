/*
 * Forwards a click to the activity's current handler as an action-item click, reporting the id of
 * the bound text view.
 */
package com.lanmetra.thechurchapp;

import android.view.View;

import com.lanmetra.widgets.FadingTextView;

class ActionItemClickListener implements View.OnClickListener
{

	final FragmentHostActivity activity;
	final FadingTextView textView;
	final FragmentHostActivity hostActivity;

	ActionItemClickListener(
			FragmentHostActivity _hostActivity, FragmentHostActivity _activity,
			FadingTextView _textView)
	{
		this.hostActivity = _hostActivity;
		this.activity = _activity;
		this.textView = _textView;
	}

	@Override
	public void onClick(View v)
	{
		// With no handler set, the click is ignored; the id sent is the text view's, not that of
		// the clicked view v.
		if (this.activity.handler != null)
		{
			this.activity.handler.onActionItemClicked(this.textView.getId());
		}
	}

}
