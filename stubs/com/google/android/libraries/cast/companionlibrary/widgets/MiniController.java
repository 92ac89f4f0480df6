// Stand-in for the Cast Companion Library's mini controller view, the class that the library's
// widgets files in src/main/java (b to h) work on: an icon, a playback progress bar, a loading
// indicator and the upcoming item's icon, with the fields those files read and write. The app
// shows no mini controller.
package com.google.android.libraries.cast.companionlibrary.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.cast.MediaQueueItem;

public class MiniController extends RelativeLayout
{
	/**
	 * Playback progress (b sets its max and progress).
	 */
	ProgressBar p;
	/**
	 * Told about the controller's clicks; nothing when null.
	 */
	MiniController.a i_3;
	/**
	 * The container of the controller's views.
	 */
	View a;
	/**
	 * The upcoming queue item.
	 */
	MediaQueueItem y;
	/**
	 * The running icon fetch (g), if any.
	 */
	com.google.android.libraries.cast.companionlibrary.utils.FetchBitmapTask o;
	/**
	 * The running upcoming-icon fetch (h), if any.
	 */
	com.google.android.libraries.cast.companionlibrary.utils.FetchBitmapTask w;

	private final ImageView icon;
	private final ImageView upcomingIcon;
	private final ProgressBar loading;

	public MiniController(Context context)
	{
		this(context, null);
	}

	public MiniController(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Unlike the library's mini controller, this stub builds no buttons, so i_3 is never told
		// of a click.
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);

		icon = new ImageView(context);
		container.addView(icon);

		p = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		container.addView(p, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		loading = new ProgressBar(context);
		loading.setVisibility(View.GONE);
		container.addView(loading);

		upcomingIcon = new ImageView(context);
		container.addView(upcomingIcon);

		a = container;
		addView(container, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Shows or hides the loading indicator.
	 */
	public void setLoadingVisibility(boolean visible)
	{
		loading.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setIcon(Bitmap bitmap)
	{
		icon.setImageBitmap(bitmap);
	}

	private void setUpcomingIcon(Bitmap bitmap)
	{
		upcomingIcon.setImageBitmap(bitmap);
	}

	/**
	 * Sets the upcoming item's icon (h calls it).
	 */
	static void access$4600(MiniController controller, Bitmap bitmap)
	{
		controller.setUpcomingIcon(bitmap);
	}

	/**
	 * Told about the mini controller's clicks and failures.
	 */
	public interface a
	{
		/**
		 * The play/pause button was clicked.
		 */
		void a(View v) throws com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException, com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;

		/**
		 * An action failed: a message resource and a status code.
		 */
		void a(int resourceId, int statusCode);

		/**
		 * The controller was clicked, to open the cast screen.
		 */
		void a(Context context);

		/**
		 * The upcoming item's play button was clicked.
		 */
		void a(View v, MediaQueueItem item);

		/**
		 * The upcoming item's stop button was clicked.
		 */
		void b(View v, MediaQueueItem item);
	}
}
