/*
 * Polls each pre-draw pass until the trigger item resolves its target view's rectangle, then
 * unregisters itself and fires the action callback.
 */
package com.lanmetra.util.trigger;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

class TargetViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
	final TriggerItem item;
	final Context context;
	final View view;
	final TriggerItem.OnActionListener callback;

	TargetViewPreDrawListener(TriggerItem triggerItem, Context context, View v,
			TriggerItem.OnActionListener listener)
	{
		this.item = triggerItem;
		this.context = context;
		this.view = v;
		this.callback = listener;
	}

	@Override
	public boolean onPreDraw()
	{
		// While this returns null the target is not found yet, so the listener stays registered
		// and retries on the next frame.
		if (item.updateTargetViewRect(context) != null)
		{
			if (view.getViewTreeObserver().isAlive())
			{
				view.getViewTreeObserver().removeOnPreDrawListener(this);
			}

			callback.onActionTriggered();
		}

		return true;
	}
}
