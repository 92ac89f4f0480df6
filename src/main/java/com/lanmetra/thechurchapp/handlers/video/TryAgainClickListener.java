/*
 * Handles the retry button: releases the shared player and sets it back to Idle, so
 * restartPlayback can proceed, then hides the error layout.
 */
package com.lanmetra.thechurchapp.handlers.video;

import android.view.View;

class TryAgainClickListener implements View.OnClickListener
{
	final VideoPlayerView view;
	
	TryAgainClickListener(VideoPlayerView view)
	{
		this.view = view;
	}

	@Override
	public void onClick(View v)
	{
		VideoPlayer.getInstance().reset();
		VideoPlayer.getInstance().restartPlayback();
		VideoPlayerView.setErrorVisible(this.view, false);
	}	
}
