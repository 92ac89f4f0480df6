/*
 * Frame layout with a checked flag that surfaces as android's state_checked drawable state, so
 * state-list drawables on it follow check changes.
 */
package com.lanmetra.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class CheckableFrameLayout extends FrameLayout implements Checkable
{
	private boolean checked = false;

	public CheckableFrameLayout(Context context)
	{
		super(context);
	}

	public CheckableFrameLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CheckableFrameLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isChecked()
	{
		return checked;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace)
	{
		// One extra slot leaves room for merging in the checked state.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		return drawableState;
	}

	@Override
	public void setChecked(boolean checked)
	{
		this.checked = checked;
		// Triggers onCreateDrawableState again so drawables reflect the new flag.
		refreshDrawableState();
	}

	@Override
	public void toggle()
	{
		// Toggling goes through setChecked so the drawable state refreshes too.
		setChecked(!checked);
	}

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
}
