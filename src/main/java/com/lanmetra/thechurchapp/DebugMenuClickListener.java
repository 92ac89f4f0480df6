/*
 * Handles the debug menu's copy and email buttons, which both send textToCopy: copy opens
 * ClipboardActivity with it as the "textToCopy" extra, and email builds a send intent shown
 * through a chooser.
 */
package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanmetra.thechurchapp.s_HW88SF.R;

class DebugMenuClickListener implements View.OnClickListener
{

	final DebugActivity debugActivity;
	final String textToCopy;
	final Activity activity;

	DebugMenuClickListener(DebugActivity _activity, Activity _hostActivity, String _textToCopy)
	{
		this.activity = _hostActivity;
		this.debugActivity = _activity;
		this.textToCopy = _textToCopy;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = null;
		// A click from any other view id leaves intent null and falls through to the early return.
		switch (v.getId())
		{
			case R.id.debugCopy:
				intent = new Intent(this.activity, ClipboardActivity.class);
				intent.putExtra("textToCopy", textToCopy);
				break;
			case R.id.debugEmail:
				intent = new Intent(Intent.ACTION_SEND);
				final String to = "support@app.example";
				final String subject = "App Debug Menu";
				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				intent.putExtra(Intent.EXTRA_TEXT, this.textToCopy);
				intent.setType("plain/text");
		}
		if (intent == null)
		{
			return;
		}
		else if (v.getId() != R.id.debugCopy)
		{
			this.activity.startActivity(
					Intent.createChooser(intent, this.activity.getString(R.string.email_chooser)));
		}
		else
		{
			this.activity.startActivity(intent);
		}
	}

}
