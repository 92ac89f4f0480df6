/*
 * Shows an error screen: onCreateView inflates the error layout and, when arguments are present,
 * fills it through populateErrorView, which can also be applied to any view holding the same ids.
 */
package com.lanmetra.thechurchapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.s_HW88SF.R;

public class ErrorFragment extends HandlerFragment
{
	/**
	 * A resource id of zero or less means leave that part as the layout has it; views absent from
	 * the layout are skipped as well.
	 */
	public static void populateErrorView(View view, int errorRes, int errorTitleId, int errorTextId)
	{
		ImageView errorBackground = (ImageView) view.findViewById(R.id.error_background_image);
		TextView errorTitle = (TextView) view.findViewById(R.id.error_title);
		TextView errorText = (TextView) view.findViewById(R.id.error_text);

		// The background image is made visible only when one is given.
		if(errorRes > 0 && errorBackground != null)
		{
			errorBackground.setImageResource(errorRes);
			errorBackground.setVisibility(View.VISIBLE);
		}

		if(errorTitleId > 0 && errorTitle != null)
		{
			errorTitle.setText(errorTitleId);
		}

		if(errorTextId > 0 && errorText != null)
		{
			errorText.setText(errorTextId);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.error, null);

		Bundle args = this.getArguments();
		// Without arguments the layout is returned as inflated; with them, missing keys fall back
		// to no background and the default title and text strings.
		if (args != null)
		{
			int errorBackground = args.getInt("errorBackgroundImage", 0);
			int errorTitleId = args.getInt("errorTitleId", R.string.error_default_title);
			int errorTextId = args.getInt("errorTextId", R.string.error_default_text);
			ErrorFragment.populateErrorView(view, errorBackground, errorTitleId, errorTextId);
		}

		return view;
	}
}
