package com.lanmetra.thechurchapp.handlers.common;

import com.lanmetra.thechurchapp.api.LoadListener;

/**
 * A navigation handler whose screen can also be hosted without fragments (HandlerActivity): the
 * host registers itself and hears when a load completes or fails.
 */
public class FragmentCompatNavigationHandler extends NavigationHandler
{
	private LoadListener handlerFragmentCompatCallback = null;

	public void setHandlerFragmentCompatCallback(LoadListener callback)
	{
		this.handlerFragmentCompatCallback = callback;
	}

	@Override
	protected void onParseCompleted()
	{
		// The base handling runs first, so the fragment has its content before the host hears of
		// it.
		super.onParseCompleted();
		if (handlerFragmentCompatCallback != null)
		{
			handlerFragmentCompatCallback.onLoadComplete();
		}
	}

	@Override
	public void FeedLoadError(Exception e)
	{
		super.FeedLoadError(e);
		if (handlerFragmentCompatCallback != null)
		{
			// On failure the host gets onFinish, never onLoadComplete.
			handlerFragmentCompatCallback.onFinish();
		}
	}
}
