package com.lanmetra.util;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for buttons that act on a tap and scan while held. Down calls onTouchDown;
 * holding for LONG_TOUCH_TIME ms calls onLongTouchAction, then again every
 * LONG_TOUCH_ACTION_INTERVAL ms while held when that interval is above 0; up calls onTouchUp,
 * then onClick if no long touch action ran. A cancelled touch calls onTouchUp only.
 */
public abstract class ScanTouchListener implements View.OnTouchListener
{
	/**
	 * Milliseconds a touch must last before onLongTouchAction runs.
	 */
	public int LONG_TOUCH_TIME = 500;

	/**
	 * Milliseconds between repeated onLongTouchAction calls; 0 or less runs it once per touch.
	 */
	public int LONG_TOUCH_ACTION_INTERVAL = 250;

	private final Handler handler;
	private LongTouchRunnable pending = null;

	public ScanTouchListener(Context context)
	{
		// The main looper runs the long touch action on the UI thread, where the view lives.
		handler = new Handler(context.getMainLooper());
	}

	public abstract void onClick(View view);

	public abstract void onTouchDown(View view);

	public abstract void onTouchUp(View view);

	public abstract void onLongTouchAction(View view);

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		// Moves are not handled, so dragging off the view still ends in onClick on up.
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
			{
				// Drops a runnable left over from a touch that never got an up or a cancel.
				cancelPending();
				view.setPressed(true);
				onTouchDown(view);
				pending = new LongTouchRunnable(view);
				handler.postDelayed(pending, LONG_TOUCH_TIME);
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				// This is read before cancelPending, which clears pending.
				boolean longTouched = pending != null && pending.fired;
				cancelPending();
				view.setPressed(false);
				onTouchUp(view);
				if (!longTouched)
				{
					onClick(view);
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			{
				cancelPending();
				view.setPressed(false);
				onTouchUp(view);
				break;
			}
		}
		// Returning true keeps the following events of the gesture, including up, coming here.
		return true;
	}

	private void cancelPending()
	{
		if (pending != null)
		{
			handler.removeCallbacks(pending);
			pending = null;
		}
	}

	/**
	 * Runs the long touch action for one touch, and schedules the next run while scanning.
	 */
	private final class LongTouchRunnable implements Runnable
	{
		final View view;
		boolean fired = false;

		LongTouchRunnable(View view)
		{
			this.view = view;
		}

		@Override
		public void run()
		{
			// Set before the action, so an up after any long touch action skips onClick.
			fired = true;
			onLongTouchAction(view);
			// The action may have ended this touch (cancelPending); only the current touch repeats.
			if (pending == this && LONG_TOUCH_ACTION_INTERVAL > 0)
			{
				handler.postDelayed(this, LONG_TOUCH_ACTION_INTERVAL);
			}
		}
	}
}
