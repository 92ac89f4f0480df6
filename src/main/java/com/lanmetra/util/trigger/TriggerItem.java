package com.lanmetra.util.trigger;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.mediarouter.R;
import android.view.View;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.util.DisplayUtil;
import com.lanmetra.widgets.showcase.ShowcaseContentHandler;

/**
 * A trigger entry read from JSON by Gson; only the exposed fields come from JSON, the target view
 * fields are set at runtime.
 */
public class TriggerItem
{
	@Expose @SerializedName ("trigger_key")
	public TriggerKey triggerKey;

	@Expose @SerializedName ("sapid")
	public String showcaseId;

	@Expose @SerializedName("actions")
	public ActionHandler handler;

	/**
	 * -1 means no target view was selected; updateTargetViewRect then keeps returning the last
	 * stored rect.
	 */
	public int targetViewId = -1;
	public Rect targetViewRect = null;

	/**
	 * Execute the action of this trigger item.
	 * The pending trigger item will usually execute a ShowcaseContentHandler and show a showcase.
	 */
	public void execute(Context context)
	{
		// Only showcase handlers are run; any other handler, or null, makes this a no-op.
		if (handler instanceof ShowcaseContentHandler)
		{
			ShowcaseContentHandler showcaseContentHandler = (ShowcaseContentHandler) this.handler;

			// The listener is set before loadData so the content-loaded callback is not missed.
			showcaseContentHandler.setOnContentLoadedListener(new TriggerContentListener(this, context));

			showcaseContentHandler.loadData();
		}
	}

	/**
	 * After the content is loaded, this listener will wait for the targetView to be
	 * available before showing the showcase.
	 */
	public void setActionForOnPreparedTargetView(Context context, OnActionListener listener)
	{
		if (listener == null) return;

		View view = null;
		if (context instanceof Activity)
		{
			// The pre-draw listener is attached to the action bar container, not the target view,
			// so it fires even before the target view exists.
			view = ((Activity) context).findViewById(R.id.action_bar_container);
		}

		if (view != null)
		{
			view.getViewTreeObserver().addOnPreDrawListener(new TargetViewPreDrawListener(this, context, view, listener));
		}
	}

	/**
	 * Find the x, y, width, and height of the target view, so that ShowcaseView can set the
	 * target for the showcase.
	 */
	public Rect updateTargetViewRect(Context context)
	{
		if (targetViewId != -1)
		{
			Activity activity = null;

			if (context instanceof Activity)
			{
				activity = (Activity) context;
			}
			else
			{
				return targetViewRect;
			}

			View targetView = activity.findViewById(targetViewId);

			if (targetView != null)
			{
				int[] screenPos = new int[2];
				targetView.getLocationInWindow(screenPos);
				// Shifts from window coordinates to coordinates below the visible top, as given by
				// DisplayUtil.getVisibleTop.
				screenPos[1] -= DisplayUtil.getVisibleTop(targetView);

				// Offsets by half the padding difference; for example, left padding 10 and right
				// padding 4 moves the rect 3 pixels right.
				int padLeft = (targetView.getPaddingLeft() - targetView.getPaddingRight()) / 2;
				int padTop = (targetView.getPaddingTop() - targetView.getPaddingBottom()) / 2;

				targetViewRect = new Rect(screenPos[0] + padLeft, screenPos[1] + padTop, screenPos[0] + padLeft
						+ targetView.getWidth(), screenPos[1] + padTop + targetView.getHeight());
			}
			else
			{
				// Cleared so that callers waiting for a non-null rect keep waiting until the view
				// appears.
				targetViewRect = null;
			}
		}

		return targetViewRect;
	}

	public interface OnActionListener
	{
		public void onActionTriggered();
	}
}
