/*
 * Image view that crops its drawable toward a chosen edge and can round bitmap corners. With
 * android:gravity set, applyGravity turns it into horizontal and vertical factors from 0 to 1.
 * updateImageMatrix, run from setFrame and onLayout, scales the drawable to fill the padded area
 * like center-crop and uses the factors to pick the visible part.
 */
package com.lanmetra.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

import com.lanmetra.util.BitmapBlur;

public class BetterImageView extends ImageView
{
    private double cornerRadius = 0;

    private int gravity = 0;
    private float gravityX = 0;
    private float gravityY = 0;

    public BetterImageView(Context context)
    {
        super(context);
        readAttributes(context, null, 0);
    }

    public BetterImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public BetterImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void applyGravity()
    {
        // Only the five exact values below set factors; a combined value such as top|left matches
        // no case and keeps the initial 0, 0, which shows the top-left corner.
        switch (gravity)
        {
            case Gravity.TOP:
            {
                setGravityFactors(0.5f, 0);
                break;
            }
            case Gravity.BOTTOM:
            {
                setGravityFactors(0.5f, 1);
                break;
            }
            case Gravity.LEFT:
            {
                setGravityFactors(0, 0.5f);
                break;
            }
            case Gravity.RIGHT:
            {
                setGravityFactors(1, 0.5f);
                break;
            }
            case Gravity.CENTER:
            {
                setGravityFactors(0.5f, 0.5f);
                break;
            }
         }

        setScaleType(ScaleType.MATRIX);
    }

    private void setGravityFactors(float x, float y)
    {
        gravityX = x;
        gravityY = y;
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle)
    {
        if (attrs != null)
        {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.gravity }, defStyle, 0);

            // When the attribute is absent, NO_GRAVITY leaves the view's normal scaling untouched.
            gravity = a.getInt(0, Gravity.NO_GRAVITY);

            if (gravity != Gravity.NO_GRAVITY)
            {
                applyGravity();
            }

            a.recycle();
        }
    }

    private void updateImageMatrix()
    {
        int dWidth = getDrawable() != null ? getDrawable().getIntrinsicWidth() : 0;
        int dHeight = getDrawable() != null ? getDrawable().getIntrinsicHeight() : 0;

        // A missing drawable or a zero intrinsic size leaves the current matrix in place.
        if (dWidth == 0 || dHeight == 0) return;

        int vWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int vHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        // True when the drawable is relatively wider than the content area; then heights are
        // matched and the width overflows, otherwise widths are matched and the height overflows.
        boolean fits = (dWidth * vHeight > vWidth * dHeight);
        float scale = fits ? (float) vHeight / dHeight : (float) vWidth / dWidth;

        // Size of the visible window in drawable pixels. Example: a 200x100 drawable in a 100x100
        // area gives scale 1 and a 100x100 window.
        float viewWidth = vWidth / scale;
        float viewHeight = vHeight / scale;

        // The factor places the window within the overflow: in the example, gravity right (1)
        // gives offset 100 and shows the right half, and left (0) shows the left half.
        float scaledOffsetX = (dWidth - viewWidth) * gravityX;
        float scaledOffsetY = (dHeight - viewHeight) * gravityY;

        RectF scaledSrcRect = new RectF(scaledOffsetX, scaledOffsetY, viewWidth + scaledOffsetX,
                viewHeight + scaledOffsetY);

        RectF dstRect = new RectF(0, 0, vWidth, vHeight);

        Matrix matrix = getImageMatrix();

        matrix.setRectToRect(scaledSrcRect, dstRect, Matrix.ScaleToFit.FILL);
        setImageMatrix(matrix);
    }

    public double getCornerRadius()
    {
        return cornerRadius;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        if (gravity != Gravity.NO_GRAVITY) updateImageMatrix();
    }

    public void setCornerRadius(double cornerRadius)
    {
        this.cornerRadius = cornerRadius;
    }

    @Override
    protected boolean setFrame(int frameLeft, int frameTop, int frameRight, int frameBottom)
    {
        if (gravity != Gravity.NO_GRAVITY) updateImageMatrix();

        return super.setFrame(frameLeft, frameTop, frameRight, frameBottom);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap)
    {
        if (cornerRadius > 0)
        {
            // 0x000000 has zero alpha, so the background becomes transparent and nothing shows
            // around the rounded corners.
            setBackgroundColor(0x000000);

            bitmap = BitmapBlur.BitmapSource.roundCorners(bitmap, getWidth(), getHeight(), cornerRadius);
        }

        super.setImageBitmap(bitmap);
    }
}
