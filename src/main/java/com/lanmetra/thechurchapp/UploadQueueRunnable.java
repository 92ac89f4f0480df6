/*
 * When run, starts transmission of queued items through AsyncDataUploader; TheChurchApp posts it
 * 30 seconds after creation.
 */
package com.lanmetra.thechurchapp;

import com.lanmetra.thechurchapp.api.AsyncDataUploader;

class UploadQueueRunnable implements Runnable
{

	final TheChurchApp app;

	UploadQueueRunnable(TheChurchApp _app)
	{
		this.app = _app;
	}

	@Override
	public void run()
	{
		AsyncDataUploader.transmitQueuedItems();
	}

}
