/*
 * Activity chosen for events when the AMAZON map provider is active; on content setup it builds
 * one EventDetailLayout for the handler and reuses it on later setup calls.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import com.lanmetra.thechurchapp.handlers.common.HandlerActivity;

public class AmazonEventMapActivity extends HandlerActivity 
{
	@Override
	protected void onSetupContent()
	{
		if (this.contentController == null)
		{
			EventDetailHandler handler = (EventDetailHandler) this.handlerFragment;
			this.contentController = new EventDetailLayout(handler, this);
		}
	}
}
