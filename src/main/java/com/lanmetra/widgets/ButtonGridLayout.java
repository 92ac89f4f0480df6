/*
 * Grid that adds one inflated button per visible navigation item and sizes each added child so
 * that a full row spans the grid width. populateButtons may first shrink the column count to the
 * item count. addView then sets each child's width and height, a top margin beyond the first row
 * and a right gap outside the last column.
 */
package com.lanmetra.widgets;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.AppUtil;
import com.lanmetra.util.DisplayUtil;
import com.lanmetra.util.ViewUtil;

import java.util.List;

public class ButtonGridLayout extends GridLayout
{
	public ButtonGridLayout(Context context)
	{
		super(context);
	}

	public ButtonGridLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ButtonGridLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	private int getDimenPixels(int dimenId)
	{
		return TheChurchApp.getAppContext().getResources().getDimensionPixelSize(dimenId);
	}

	public void populateButtons(List<NavigationItem> items, boolean autoSetColumnCount, Context context)
	{
		if (items != null)
		{
			if (autoSetColumnCount)
			{
				int buttonCount = items.size();

				// Integer division is below 1 only when there are fewer items than columns, e.g. 2
				// items with 3 columns sets 2 columns; hidden items are counted too.
				if (getColumnCount() > 0 && buttonCount / getColumnCount() < 1)
				{
					this.setColumnCount(buttonCount);
				}
			}

			for (NavigationItem item : items)
			{
				if (!item.hideItem())
				{
					Button button = (Button) ViewUtil.inflateLayout(R.layout.button, null, context);

					button.setText(item.getName());
					button.setOnClickListener(new NavigationClickListener(this, item, context));

					addView(button);
				}
			}
		}
	}

	@Override
	public void addView(View view)
	{
		// Adding first makes childCount include this view, which the margin checks below rely on.
		super.addView(view);

		LayoutParams params = (LayoutParams) view.getLayoutParams();

		params.setGravity(Gravity.LEFT);

		params.width = getButtonWidth();

		params.height = getButtonHeight();

		// Add top margin if not the first row
		int columnCount = getColumnCount();
		int childCount = getChildCount();

		// With 3 columns, child 3 gives 3/3 = 1 and stays without a top margin, while child 4
		// gives 1.33 and starts the second row.
		if (columnCount > 0 && (float) (childCount) / columnCount > 1)
		{
			params.topMargin = getButtonMarginTop();
		}

		// Don't apply right margin to items in the last column
		if (columnCount > 0 && (childCount % columnCount != 0))
		{
			params.rightMargin = getGridColumnSpacing();
		}

		view.setLayoutParams(params);
	}

	protected int getButtonHeight()
	{
		return getDimenPixels(R.dimen.button_height);
	}

	protected int getButtonMarginTop()
	{
		return getDimenPixels(R.dimen.button_grid_spacing);
	}

	protected int getButtonWidth()
	{
		int gridColumnSpacing = getGridColumnSpacing();
		// Example: width 1000, spacing 20 and 3 columns leave 1000 - 40 = 960, so each button is
		// 320 wide.
		int gutterWidth = gridColumnSpacing * (getColumnCount() - 1);
		float buttonWidth = (float) (getGridWidth() - gutterWidth) / getColumnCount();

		return (int) buttonWidth;
	}

	protected int getGridColumnSpacing()
	{
		return getDimenPixels(R.dimen.button_grid_spacing);
	}

	protected int getGridMarginLeft()
	{
		// The parent's layout params must be MarginLayoutParams, or the cast fails.
		MarginLayoutParams params = (MarginLayoutParams) ((View) getParent()).getLayoutParams();

		return params.leftMargin;
	}

	protected int getGridMarginRight()
	{
		MarginLayoutParams params = (MarginLayoutParams) ((View) getParent()).getLayoutParams();

		return params.rightMargin;
	}

	protected int getGridWidth()
	{
		// A width of 0 or below, such as match_parent or wrap_content, falls back to a share of
		// the display width minus the parent's side margins.
		if (((MarginLayoutParams) getLayoutParams()).width <= 0)
		{
			return (int) (DisplayUtil.getDisplayMetrics().widthPixels * getGridWidthRatio())
					- (getGridMarginLeft() + getGridMarginRight());
		}
		return ((MarginLayoutParams) getLayoutParams()).width;
	}

	protected float getGridWidthRatio()
	{
		return AppUtil.getResourceFloat(R.id.button_grid_width_ratio);
	}
}
