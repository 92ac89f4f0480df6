package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.AppUtil;
import com.lanmetra.util.DisplayUtil;
import com.lanmetra.util.ImageLoader;

import java.util.Calendar;

public class AppUtilityActivity extends Activity
{
	private void setupSubmitButton()
	{
		this.getSubmitButton().setOnClickListener(new AppUtilityClickListener(this));
	}

	private void saveLastCode(String code)
	{
		// Same key as getLastCode, so the value written here prefills the field the next time the
		// screen opens.
		String key = "apputility_last_code";
		SharedPreferences preferences = TheChurchApp.getPreferences();
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(key, code);
		// commit writes synchronously, so the code is stored before the launch below starts.
		edit.commit();
	}

	private void setupInput()
	{
		this.getInputField().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		this.getInputField().setOnEditorActionListener(new AppUtilityEditorListener(this));
		
		// set last in input
		this.getInputField().setText(getLastCode());
	}

	private void showVersion()
	{
		TextView txtVersion = (TextView)this.findViewById(R.id.utility_version);
		if (txtVersion != null)
		{
			txtVersion.setText(String.format(this.getResources()
					.getString(R.string.utility_version), "3.3.1"));
		}
	}

	private void showCopyright()
	{
		TextView txtCopyright = (TextView)this.findViewById(R.id.utility_copyright);
		if (txtCopyright != null)
		{
			Calendar cal = Calendar.getInstance();
			txtCopyright.setText(String.format(this.getResources()
					.getString(R.string.utility_copyright), cal.get(Calendar.YEAR)));
		}
	}

	final void submitCode()
	{
		TheChurchApp.setCurrentActivity(this);
		// Uppercased before saving and launching; typing abc12 stores and launches ABC12.
		String code = this.getInputField().getText().toString().toUpperCase();
		this.saveLastCode(code);
		MainActivity.launchApp(code, this, 0);
	}

	private String getLastCode()
	{
		String key = "apputility_last_code";
		SharedPreferences preferences = TheChurchApp.getPreferences();
		return preferences.getString(key, "");
	}

	private EditText getInputField()
	{
		return (EditText)this.findViewById(R.id.utility_input);
	}

	final ImageButton getSubmitButton()
	{
		return (ImageButton)this.findViewById(R.id.utility_submit);
	}

	private void setupInputBehavior()
	{
		AppUtil.showKeyboard(getInputField(), this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (!DisplayUtil.isTablet())
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		// set the content view
		this.setContentView(R.layout.utility);

		this.setupInputBehavior();
		this.setupSubmitButton();
		// setupInput must run before the pending-launch check below, because submitCode reads the
		// code that setupInput restores into the field.
		this.setupInput();
		this.showVersion();
		this.showCopyright();

		// clear the image loader's cache
		ImageLoader.clearCache();

		// handle any pending launch
		TheChurchApp.incrementLaunchCount();
		if (TheChurchApp.currentHandler != null)
		{
			this.submitCode();
		}
	}
}
