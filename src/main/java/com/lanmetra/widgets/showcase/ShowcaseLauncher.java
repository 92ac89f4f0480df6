package com.lanmetra.widgets.showcase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.lanmetra.util.AppInstance;
import com.lanmetra.util.DisplayUtil;
import com.lanmetra.util.trigger.TriggerItem;

/**
 * Shows a trigger's showcase: a dimmed layer over the whole window with a ring around the
 * trigger's target view and the showcase text, gone at the first tap. A trigger is shown once: it
 * is marked shown (by its sapid) as it appears.
 */
public class ShowcaseLauncher
{
	private final Context context;
	private final TriggerItem item;

	public ShowcaseLauncher(Context context, TriggerItem item)
	{
		this.context = context;
		this.item = item;
	}

	/**
	 * Needs an activity and the target's place (TriggerItem.targetViewRect, measured below the
	 * window's visible top); without them nothing is shown or marked.
	 */
	public void show()
	{
		// Only an activity has a window to cover; with an application context nothing happens.
		if (!(context instanceof Activity) || (item == null) || (item.targetViewRect == null))
		{
			return;
		}

		String title = null;
		String body = null;
		// Other handler types give no text; the layer then shows the ring alone.
		if (item.handler instanceof ShowcaseContentHandler)
		{
			ShowcaseContentHandler content = (ShowcaseContentHandler) item.handler;
			title = content.title;
			body = content.body;
		}

		ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
		// The rect is copied, so a later change to the trigger's rect doesn't move the ring. The
		// visible top is passed so the view can turn the rect into its own coordinates.
		ShowcaseView showcaseView = new ShowcaseView(context, new Rect(item.targetViewRect), DisplayUtil.getVisibleTop(decorView), title, body);
		// Added to the decor view, so it covers the whole window, bars included.
		decorView.addView(showcaseView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Marked as it appears, not when it is dismissed, so leaving the screen without tapping
		// still counts as shown.
		AppInstance.getCurrentInstance().getTriggers().markShown(item);
	}
}
