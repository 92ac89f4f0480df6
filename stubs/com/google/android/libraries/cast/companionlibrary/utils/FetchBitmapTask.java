// Stand-in for the Cast Companion Library's bitmap fetch task FetchBitmapTask: loads the image at
// the given address in the background; a subclass takes the result (null on failure) in
// onPostExecute.
package com.google.android.libraries.cast.companionlibrary.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public abstract class FetchBitmapTask extends AsyncTask<Uri, Void, Bitmap>
{
	@Override
	protected Bitmap doInBackground(Uri... uris)
	{
		if (uris.length == 0 || uris[0] == null)
		{
			return null;
		}

		InputStream stream = null;
		try
		{
			stream = new URL(uris[0].toString()).openStream();
			// Unlike the library's task, this never scales the image.
			return BitmapFactory.decodeStream(stream);
		}
		catch (IOException e)
		{
			return null;
		}
		finally
		{
			if (stream != null)
			{
				try
				{
					stream.close();
				}
				catch (IOException ignored)
				{
				}
			}
		}
	}
}
