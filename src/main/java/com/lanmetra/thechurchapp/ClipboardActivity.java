/*
 * Activity with no layout that copies its textToCopy extra to the system clipboard, shows a toast
 * and finishes at once.
 */
package com.lanmetra.thechurchapp;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.lanmetra.util.AppUtil;
import com.lanmetra.util.StringUtils;

public class ClipboardActivity extends ActionBarActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		String textToCopy = intent.getStringExtra("textToCopy");
		
		// Null or empty text skips the clipboard write, but the toast below still runs.
		if(StringUtils.isNotEmpty(textToCopy))
		{
			// android.content.ClipboardManager is used from Honeycomb on; android.text.ClipboardManager.setText is the call for
			// releases before Honeycomb.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// The clipboard service comes from the application context rather than from this
				// short-lived activity.
				ClipboardManager clipboard = (ClipboardManager) TheChurchApp.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
				// The clip carries the label link and the text as plain content.
				ClipData clipboardData = ClipData.newPlainText("link", textToCopy);
				clipboard.setPrimaryClip(clipboardData);
			}
			else {
				android.text.ClipboardManager clipboardManager =
						(android.text.ClipboardManager)TheChurchApp.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
				clipboardManager.setText(textToCopy);
			}
		}
		
		AppUtil.showToast(this, String.format("Copied %s", textToCopy));
		
		this.finish();
	}
}
