/*
 * Lets the keyboard's send action submit the form by clicking the activity's submit button.
 */
package com.lanmetra.thechurchapp;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class AppUtilityEditorListener implements TextView.OnEditorActionListener
{

	final AppUtilityActivity activity;

	AppUtilityEditorListener(AppUtilityActivity _activity)
	{
		this.activity = _activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if (actionId == EditorInfo.IME_ACTION_SEND)
		{
			this.activity.getSubmitButton().performClick();
		}
		// Returning true marks every editor action as handled, including actions other than send,
		// which then do nothing.
		return true;
	}

}
