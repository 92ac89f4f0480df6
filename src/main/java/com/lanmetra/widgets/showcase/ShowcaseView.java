/*
 * Draws a tutorial-style highlight over the window and removes itself on any tap. The constructor
 * sets up the paints and the title and body text. onLayout turns the target rectangle into this
 * view's own coordinates and computes the hole, the dim path and the text position. dispatchDraw
 * then paints the dim and the ring beneath the text. The hole fields stay zero until the first
 * layout.
 */
package com.lanmetra.widgets.showcase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmetra.util.StringUtils;
import com.lanmetra.util.ViewUtil;

/**
 * The showcase layer: dims everything but a circle around the target, rings the circle, and puts
 * the text below the target when the target is in the upper half, above it otherwise. A tap
 * anywhere removes the layer; touches never reach the views under it.
 */
class ShowcaseView extends FrameLayout implements View.OnClickListener
{
	private static final int DIM_COLOR = 0xCC000000;

	/**
	 * The target in window coordinates measured from the visible top, as TriggerItem gives it.
	 */
	private final Rect target;
	private final int visibleTop;
	private final LinearLayout textBlock;
	private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path dimPath = new Path();
	private final int gap = ViewUtil.dpToPx(12);

	private float holeX = 0;
	private float holeY = 0;
	private float holeRadius = 0;

	ShowcaseView(Context context, Rect target, int visibleTop, String title, String body)
	{
		super(context);
		this.target = target;
		this.visibleTop = visibleTop;

		setWillNotDraw(false);
		// A clickable view consumes every touch it receives in onTouchEvent, which is what keeps
		// touches from the views underneath.
		setClickable(true);
		setOnClickListener(this);

		dimPaint.setColor(DIM_COLOR);
		dimPaint.setStyle(Paint.Style.FILL);
		ringPaint.setColor(Color.WHITE);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(ViewUtil.dpToPx(2));

		textBlock = new LinearLayout(context);
		textBlock.setOrientation(LinearLayout.VERTICAL);
		textBlock.setGravity(Gravity.CENTER_HORIZONTAL);
		int padding = ViewUtil.dpToPx(24);
		textBlock.setPadding(padding, 0, padding, 0);
		// addText skips an empty title or body, so the text block may have no children and a
		// height of zero.
		addText(context, title, 20, true);
		addText(context, body, 16, false);
		addView(textBlock, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void addText(Context context, String text, int sizeSp, boolean bold)
	{
		if (StringUtils.isNotEmpty(text))
		{
			TextView textView = new TextView(context);
			textView.setText(text);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			if (bold)
			{
				textView.setTypeface(Typeface.DEFAULT_BOLD);
			}
			textBlock.addView(textView);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);

		// From the target's coordinates to this view's own.
		int[] location = new int[2];
		getLocationInWindow(location);
		// The target's y is measured from the visible top, so visibleTop is added back before
		// subtracting this view's window position. For example, a centre y of 100 with visibleTop
		// 24 and the layer at window y 0 gives holeY 124.
		holeX = target.exactCenterX() - location[0];
		holeY = target.exactCenterY() + visibleTop - location[1];
		// The radius is half the larger side plus the gap: a 40×20 px target with an 18 px gap
		// gives 20 + 18 = 38.
		holeRadius = Math.max(target.width(), target.height()) / 2f + gap;

		dimPath.reset();
		// With EVEN_ODD, the circle lies inside the rectangle twice, so it is left unfilled and
		// becomes the hole.
		dimPath.setFillType(Path.FillType.EVEN_ODD);
		dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		dimPath.addCircle(holeX, holeY, holeRadius, Path.Direction.CW);

		int textHeight = textBlock.getMeasuredHeight();
		// If the hole is in the upper half, the text goes below it; otherwise above. For example,
		// with a height of 1000, holeY 300 and radius 38 (gap 18), the text top is 300 + 38 + 18 =
		// 356.
		int textTop = (holeY < getHeight() / 2f) ? (int) (holeY + holeRadius + gap) : (int) (holeY - holeRadius - gap - textHeight);
		textBlock.layout(0, textTop, getWidth(), textTop + textHeight);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// Drawing the dim before super.dispatchDraw keeps the text above it.
		canvas.drawPath(dimPath, dimPaint);
		canvas.drawCircle(holeX, holeY, holeRadius, ringPaint);

		super.dispatchDraw(canvas);
	}

	@Override
	public void onClick(View view)
	{
		if (getParent() instanceof ViewGroup)
		{
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
