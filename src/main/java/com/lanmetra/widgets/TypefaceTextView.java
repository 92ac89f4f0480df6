/*
 * An AlphaTextView that can load a custom font from an assets path and fade its text at one edge,
 * with both settings read from two styled attributes in init. Fonts are created once per path and
 * kept in a static cache shared by all instances. The path is cleared after it is applied, so the
 * font is set only once: at init if getText() is non-null, or else on the first text change that
 * leaves text behind. The fade is applied in onLayout as a gradient shader on the paint when the
 * text overflows.
 */
package com.lanmetra.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.lanmetra.thechurchapp.AttrStyles;
import com.lanmetra.util.ColorUtil;

import java.util.Hashtable;

public class TypefaceTextView extends AlphaTextView {
	private static Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>(3);
	
	public static enum FadingEdge {
		NONE,
		HORIZONTAL,
		VERTICAL
	}
	
	private String fontPath = null;
	private FadingEdge fadingEdge = FadingEdge.NONE;

	public TypefaceTextView(Context context) {
		super(context);
		init(context, null, 0);
	}
	
	public TypefaceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}
	
	public TypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	
	private void applyFont() {
		if (fontPath != null) {
			Typeface typeface = typefaceCache.get(fontPath);
			if (typeface == null) {
				typeface = Typeface.createFromAsset(getContext().getAssets(), fontPath);
				typefaceCache.put(fontPath, typeface);
			}
			setTypeface(typeface);
			
			// Clearing the path makes later calls from onTextChanged skip the font lookup.
			fontPath = null;
		}
	}
	
	private void init(Context context, AttributeSet attrs, int defStyle) {
		// In the layout editor or without attributes, nothing is read, so no custom font is set
		// and the fading edge stays NONE.
		if (isInEditMode() || attrs == null) {
			return;
		}

		TypedArray a = context.obtainStyledAttributes(attrs, AttrStyles.StyleableAttrs.TypefaceTextView, defStyle, 0);
		fontPath = a.getString(0);
		if (getText() != null)
			applyFont();
		
		String fade = a.getString(1);
		if (fade != null) {
			try {
				// Unknown values are ignored and keep the previous fading edge; for example, "
				// vertical " becomes VERTICAL.
				fadingEdge = FadingEdge.valueOf(fade.trim().toUpperCase());
			} catch (Exception e) { }
		}
		
		a.recycle();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// The shader is rebuilt only when the layout bounds changed.
		if(fadingEdge != FadingEdge.NONE && changed) {
			Shader shader = null;
			int startColor = getCurrentTextColor();
			int width = getMeasuredWidth();
			int height = getMeasuredHeight();

			if (fadingEdge == FadingEdge.HORIZONTAL) {
				if (getLayout().getLineWidth(0) > width) {
					int[] colors = new int[] {
						startColor, 
						startColor,
						ColorUtil.withAlpha(startColor, 0.0f)
					};

					// The fade is one view height wide; for example, width 400 and height 40 start
					// it at 360/400 = 0.9.
					float[] positions = new float[] {
						0.0f,
						(float) (width-height) / (float) width,
						1.0f
					};

					shader = new LinearGradient(0, 0, width, 0, colors, positions, Shader.TileMode.CLAMP);
				}
			} else if (fadingEdge == FadingEdge.VERTICAL) {
				int usableHeight = height - getPaddingTop() - getPaddingBottom();
				// Integer division counts only whole lines that fit; for example, 100 px usable at
				// 30 px per line gives 3.
				int maxLines = usableHeight / getLineHeight();
				if (getLineCount() > maxLines) {
					int[] colors = new int[] {
						startColor, 
						startColor,
						ColorUtil.withAlpha(startColor, 0.0f)
					};

					float[] positions = new float[] {
						0.0f,
						0.88f,
						1.0f
					};

					shader = new LinearGradient(0, 0, 0, height, colors, positions, Shader.TileMode.CLAMP);
				}
			}
			
			// A null shader clears an earlier fade when the text no longer overflows.
			getPaint().setShader(shader);
		}
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		if (lengthAfter > 0)
			applyFont();
	}
	
	public void setFadingEdge(FadingEdge fadingEdge) {
		this.fadingEdge = fadingEdge;
	}
}
