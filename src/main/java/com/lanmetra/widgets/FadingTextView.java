/*
 * Shows one text through a Button and a TextView taken from an inflated layout, fading the text
 * out at the right edge when it is wider than the view. init inflates the layout, applies text,
 * textColor and textSize from XML attributes, and then adds the layout to this view. setText and
 * the text-size setters write to both inner views. setClickable and setOnClickListener act only on
 * the button, which is hidden unless the view is clickable.
 */
package com.lanmetra.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.ColorUtil;
import com.lanmetra.util.ViewUtil;

import java.util.Arrays;

public class FadingTextView extends RelativeLayout {
	private boolean clickable = false;
	private Button button = null;
	private TextView textView = null;

	public FadingTextView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public FadingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public FadingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		View layout = View.inflate(getContext(), R.layout.fadingtextview_widget, null);

		button = (Button) layout.findViewById(R.id.button);
		textView = (TextView) layout.findViewById(android.support.v7.mediarouter.R.id.text);

		// load attributes
		if (attrs != null) {
			// obtainStyledAttributes expects attribute ids in ascending order, hence the sort; the
			// switch then maps each returned index back through the sorted array.
			final int[] whichAttrs = new int[] {
				android.R.attr.text,
				android.R.attr.textColor,
				android.R.attr.textSize
			};

			Arrays.sort(whichAttrs);
							
			TypedArray a = getContext().obtainStyledAttributes(
					attrs, 
					whichAttrs, 
					0,
					defStyle);

			for (int i = 0; i < a.getIndexCount(); ++i) {
				int attr = a.getIndex(i);
				switch (whichAttrs[attr]) {
					case android.R.attr.text:
						setText(a.getString(attr));
						break;
					case android.R.attr.textColor:
						textView.setTextColor(a.getColor(attr, 0));
						break;
					case android.R.attr.textSize:
						setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(attr, 0));
						break;
				}

			}
			
			a.recycle();

			// Applies the default false clickable state, which hides the button; this runs only
			// when attrs were given, so a view built in code keeps the layout's own button
			// visibility.
			setClickable(this.clickable);
		}

		this.addView(layout);
	}
	
	public void setTextSize(int unit, float size) {
		button.setTextSize(unit, size);
		textView.setTextSize(unit, size);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (textView != null) {
			String text = textView.getText().toString();
			int width = getMeasuredWidth();

			// When the measured text is wider than the view, a horizontal gradient keeps the text
			// color solid until edgeWidth pixels before the right edge and then fades it to zero
			// alpha; for example, width 300 and edgeWidth 30 start the fade at 270/300 = 0.9.
			if (textView.getPaint().measureText(text) > width) {
				int edgeWidth = getResources().getDimensionPixelSize(R.dimen.action_bar_title_fadingedge_width);
				int colorToFadeTo = textView.getCurrentTextColor();						

				int[] colors = new int[] {
					colorToFadeTo, 
					colorToFadeTo, 
					ColorUtil.withAlpha(colorToFadeTo, 0.0f)
				};

				float[] positions = new float[] {
					0.0f,
					(float) (width-edgeWidth) / (float) width,
					1.0f
				};

				LinearGradient gradient = new LinearGradient(0, 0, width, 0, colors, positions, Shader.TileMode.CLAMP);
				textView.getPaint().setShader(gradient);
			} else {
				// The paint keeps its last gradient, so the gradient must be cleared once the text
				// fits again.
				textView.getPaint().setShader(null);
			}
		}

		super.dispatchDraw(canvas);
	}
	
	@Override
	public boolean isClickable() {
		return this.clickable;
	}

	@Override
	public void setClickable(boolean clickable) {
		this.clickable = clickable;

		ViewUtil.setVisible(button, clickable);
		button.setClickable(clickable);
	}

	@Override
	public void setOnClickListener(android.view.View.OnClickListener l) {
		button.setOnClickListener(l);
	}

	public void setText(String text) {
		button.setText(text);
		textView.setText(text);
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}

	public void setTextSize(float sizeSp) {
		button.setTextSize(sizeSp);
		textView.setTextSize(sizeSp);
	}
}
