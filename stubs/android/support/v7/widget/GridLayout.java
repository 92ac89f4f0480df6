// Stand-in for the support library's GridLayout (gridlayout-v7, not served): hands on to
// android.widget.GridLayout, whose LayoutParams it shares.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class GridLayout extends android.widget.GridLayout
{
	public GridLayout(Context context)
	{
		super(context);
	}

	public GridLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public GridLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}
}
