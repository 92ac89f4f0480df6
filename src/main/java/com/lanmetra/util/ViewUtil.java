/*
 * Static helpers for view sizing, system bar measurement, text and alpha styling, and fade
 * animations. Fades share the pendingVisibility map with FadeVisibilityListener: animateVisibility
 * records a view's target visibility by hash code before the fade starts, isVisible reports that
 * target while the entry exists, and the listener removes it when the animation ends unless a
 * newer opposite target has replaced it. crossfadeImage pairs two stacked ImageViews with
 * CrossfadeListener.
 */
package com.lanmetra.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmetra.widgets.AlphaRelativeLayout;
import com.lanmetra.widgets.AlphaTextView;

import java.util.HashMap;

public class ViewUtil
{

	private static String TAG = ViewUtil.class.getSimpleName();
	
	public static int dpToPx(double dp)
	{
		Resources r = AppUtil.getAppContext().getResources();
		// applyDimension scales by density and the cast truncates: 10 dp at density 1.5 gives 15,
		// and 3 dp at 1.5 gives 4 (4.5 truncated).
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,(float) dp, r.getDisplayMetrics());
	}
	
	public static View inflateLayout(int layoutId, ViewGroup container, Context ctx)
	{
		LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null container the inflated layout is attached to it, and the container
		// itself is returned rather than the new child.
		return inflater.inflate(layoutId, container);
	}
	
	public static void setViewSize(View v, int width, int height)
	{
		if(v != null)
		{
			// The view must already have layout params; the existing object is changed and set
			// back so the view lays itself out again.
			ViewGroup.LayoutParams params = v.getLayoutParams();
			params.width = width;
			params.height = height;
			
			v.setLayoutParams(params);
		}
	}

	public static int getStatusBarHeight() { 
	      int result = 0;
	      // Looks up the platform's own dimen by name; gives 0 when the platform does not define
	      // it.
	      int resourceId = AppUtil.getAppContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
	      if (resourceId > 0) {
	          result = AppUtil.getAppContext().getResources().getDimensionPixelSize(resourceId);
	      }
	      return result;
	}
	
	public static int getNavigationBarHeight()
	{
	    if(Build.VERSION.SDK_INT <= 14) return 0;
	        
	    int result = 0;
	    boolean hasMenuKey = ViewConfiguration.get(AppUtil.getAppContext()).hasPermanentMenuKey();
	    boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
	    
	    // A device with neither a permanent menu key nor a back key is taken to have an on-screen
	    // navigation bar; otherwise the result is 0.
	    if(!hasMenuKey && !hasBackKey)
	    {
	        //The device has a navigation bar
	        Resources resources = AppUtil.getAppContext().getResources();
	        int orientation = AppUtil.getAppContext().getResources().getConfiguration().orientation;
	        int resourceId = 0;
	        
	        // Landscape tablets read the landscape height dimen and landscape phones the bar width
	        // dimen; portrait uses the plain height for both.
	        if(DisplayUtil.isTablet())
	        resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
	        else
	        resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_width", "dimen", "android");

	        if (resourceId > 0)
	        {
	            result = AppUtil.getAppContext().getResources().getDimensionPixelSize(resourceId);
	        }
	    }
	    return result;
	}
	
	public static void styleTextView(View v, int txtViewId)
	{
		// The id must name a TextView whose layout params are MarginLayoutParams, or a
		// ClassCastException follows; a missing id gives a NullPointerException.
		TextView txt = (TextView) v.findViewById(txtViewId);
		txt.setLineSpacing(0, 1.2f);
		txt.setGravity(Gravity.LEFT);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) txt.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.setMargins(0, 0, 0, 0);
		txt.setLayoutParams(params);
		
	}
	
	// Visibility targets of views whose fade animation is still running, keyed by view hash code
	static HashMap<Integer, Boolean> pendingVisibility = new HashMap<Integer, Boolean>();
	
	public static void releaseViewTree(View view)
	{
		// Recurses depth first, so every descendant's background callback is cleared before its
		// parent removes the children.
		if(view == null) return;
		
		if(view.getBackground() != null)
		{
			view.getBackground().setCallback(null);
		}
		
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				releaseViewTree( ((ViewGroup)view).getChildAt(i));
			}
			
			// Exceptions from removeAllViews are ignored, since some ViewGroup types, such as
			// adapter views, reject that call.
			try
			{
				((ViewGroup) view).removeAllViews();
			}
			catch (Exception ex) {}
		}
	}
	
	public static void clearVisibilityState(View view)
	{
		if(view != null)
		{
			// Drops any recorded fade target so isVisible falls back to the view's real state.
			pendingVisibility.remove(view.hashCode());
		}
	}
	
	public static void setViewAlpha(View view, float alpha)
	{
		if(view == null)
		{
			return;
		}
		
		// From API 11 the real view alpha is used; below that only the two Alpha* compat widgets
		// change, and other views are left as they are.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			view.setAlpha(alpha);
			
		}
		else
		{
			if(view instanceof AlphaRelativeLayout)
				((AlphaRelativeLayout)view).setAlphaCompat(alpha);
			else if(view instanceof AlphaTextView)
				((AlphaTextView)view).setAlphaCompat(alpha);
		}
	}
	
	public static boolean isVisible(View view)
	{
		boolean visible = false;
		int hash = view.hashCode();

		
		float alpha = 1f;
		
		if(Build.VERSION.SDK_INT >= 11)
		{
			alpha = view.getAlpha();
		}
		
		visible = view.getVisibility() == View.VISIBLE && alpha == 1f;
			
		
		// A recorded fade target wins, so a view that is fading out already counts as hidden;
		// otherwise a VISIBLE view counts as visible at any alpha above 0.
		if(pendingVisibility.containsKey(hash))
		{
			visible = pendingVisibility.get(hash);
		}
		else
		{
			visible = view.getVisibility() == View.VISIBLE && alpha > 0f;
		}
			
		return visible;
	}
	
	public static void setVisible(View view, boolean visible)
	{
		// Hides with GONE, so the view gives up its layout space, and leaves the enabled state
		// alone.
		applyVisibility(view, visible, View.GONE, false);
	}
	
	public static void applyVisibility(View view, boolean visible, int fallbackVisibility, boolean modifyEnabledState)
	{
		if(view != null)
		{
			if(visible)
				view.setVisibility(View.VISIBLE);
			else
				view.setVisibility(fallbackVisibility);
			
			if(modifyEnabledState)
			{
				view.setEnabled(visible);
			}
		}
	}
	
	public static void animateVisibility(View view, boolean visible, Context ctx)
	{
		// Does nothing when the view already is in, or already heading to, the requested state, so
		// repeated calls do not restart the fade.
		if(ctx != null && view != null && visible != isVisible(view))
		{
			int hash = view.hashCode();
			// Recorded before the animation starts so isVisible reports the target at once.
			pendingVisibility.put(hash, visible);
			
			Animation animation = null;
			
			if(visible)
			{
				// Made visible first so the fade-in can be seen; a fade-out leaves the view
				// visible until its listener hides it at the end.
				view.setVisibility(View.VISIBLE);
				animation = AnimationUtils.loadAnimation(ctx, android.R.anim.fade_in);
			}
			else
			{
				animation = AnimationUtils.loadAnimation(ctx, android.R.anim.fade_out);
			}
	
			animation.setAnimationListener(new FadeVisibilityListener(visible, view, hash));
			view.startAnimation(animation);
			
		}
	}
	
	public static boolean setTextAndVisibility(View rootView, int txtId, String txt, boolean visibleOnChanged)
	{
		boolean emptyTxt = false;
		
		View container = rootView.findViewById(txtId);
		if(container != null)
		{
			((TextView) container).setText(txt);
			emptyTxt = TextUtil.isEmpty(txt);
			// Returns true for empty text; with visibleOnChanged false the visibility is left
			// alone and true is returned whatever the text is. A missing id returns false.
			if(visibleOnChanged)
				container.setVisibility(emptyTxt ? View.GONE : View.VISIBLE);
			else
				emptyTxt = true;
		}
		return emptyTxt;
	}
	
	public static float getDimensionDp(Context ctx, int dimension)
	{
		float scale = ctx.getResources().getDisplayMetrics().density;
		// Example: a 24 px dimension at density 2.0 returns 12 dp.
		return ctx.getResources().getDimension(dimension) / scale;
	}

	public static void crossfadeImage(ImageView fadeToView, ImageView fadeFromView, Drawable newDrawable, Animation.AnimationListener delegate, Context ctx)
	{
		if(fadeToView != null && fadeFromView != null && newDrawable != null && ctx != null)
		{
			Animation animation = AnimationUtils.loadAnimation(ctx, android.R.anim.fade_in);
			// The old image is first copied onto fadeToView underneath, then fadeFromView fades in
			// with the new drawable, which CrossfadeListener sets when the animation starts; the
			// view underneath is cleared at the end.
			fadeToView.setImageDrawable(fadeFromView.getDrawable());

			animation.setAnimationListener(new CrossfadeListener(fadeFromView, newDrawable, delegate, fadeToView));
			
			fadeFromView.startAnimation(animation);
		}
		
	}
	
	public enum ScaleMode
	{
		FIT,
		FILL,
	}
	
	public static ViewGroup.LayoutParams applyScaleMode(ViewGroup.LayoutParams p, int containerWidth, int containerHeight, ScaleMode mode)
	{
		float width = p.width;
		float height = p.height;
		
		// Params must hold positive pixel sizes because the container size is divided by them.
		// Example: 200 x 100 in 400 x 400 gives ratios 2 and 4, so FIT uses 2 for 400 x 200 and
		// FILL uses 4 for 800 x 400.
		float wr = containerWidth / width;
		float hr = containerHeight / height;
		
		float scale = 1f;
		
		if(mode == ScaleMode.FIT)
			scale = Math.min(wr, hr);
		else if(mode == ScaleMode.FILL)
			scale = Math.max(wr, hr);
		
		// Results are truncated to whole pixels and written into the same params object, which is
		// also returned.
		p.width = (int) (width * scale);
		p.height = (int) (height * scale);
		
		return p;
	}
}
