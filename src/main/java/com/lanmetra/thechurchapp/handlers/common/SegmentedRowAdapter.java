package com.lanmetra.thechurchapp.handlers.common;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;

import com.lanmetra.thechurchapp.handlers.table.TableRowAdapter;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The base class for all segmented row adapters.
 * 
 * 
 */
public class SegmentedRowAdapter<T> extends TableRowAdapter<T>
{

	// FIELDS

	
	/**
	 * The resource id for the row layout used by this adapter.
	 */
	protected int rowLayoutResourceId;

	/**
	 * Internal click handler passed to this adapter.
	 */
	protected View.OnClickListener onInternalClickListener = null;
	
	private static final String TAG = "SegmentedRowAdapter";
	
	/**
	 * Used to control the row-by-row animation in the list.
	 */
	private Handler animationHandler = new Handler();
	
	/**
	 * List of views to animate.
	 */
	private List<View> animationViews = new ArrayList<View>();
	
	/**
	 * Whether item views are queued for the row-by-row animation.
	 */
    boolean shouldQueueItemViewsForAnimation = false;
	
	
	// CONSTRUCTOR

	/**
	 * Initializes the adapter with the given list items.
	 * 
	 * @param list
	 *            The list view this adapter is used with, or null.
	 * @param handler
	 *            The internal click listener.
	 * @param rowLayoutResourceId
	 *            The resource id of the top level component used by adapter clients.
	 * @param objects
	 *            The list items.
	 */
	public SegmentedRowAdapter(Context context, AbsListView list, View.OnClickListener handler, int rowLayoutResourceId, List<T> objects)
	{
		super(context, rowLayoutResourceId, objects);

		this.rowLayoutResourceId = rowLayoutResourceId;
		
		this.onInternalClickListener = handler;

		if (list != null)
		{
			// Clears any item click listener, since rows rely on onInternalClickListener instead.
			list.setOnItemClickListener(null);

			// Animates only on a first entry: the subclass has to opt in, there must be no
			// retained state, and the list must not have an adapter yet.
			shouldQueueItemViewsForAnimation = shouldAnimateItemViews() && !DisplayUtil.hasRetainedState(context);
						
			// Is this the first time entering the list?
			shouldQueueItemViewsForAnimation &= list.getAdapter() == null;

			if (shouldQueueItemViewsForAnimation)
			{
				// The first scroll stops further queueing, so rows revealed by scrolling appear
				// without animation.
				list.setOnScrollListener(new AnimationScrollListener(this));
			}
		}
	}


	// THEIR METHODS

	protected int getAnimationResourceId()
	{
		return R.anim.list_item_enter;
	}

    @Override
    protected void setupReusableView(int inPosition, View inConvertView, T inItem)
    {
    	super.setupReusableView(inPosition, inConvertView, inItem);

    	if (shouldQueueItemViewsForAnimation)
    	{
    		queueViewForAnimation(inPosition, inConvertView);
    	}
    }

    protected boolean shouldAnimateItemViews()
    {
    	return false;
    }

	// PRIVATE

    /**
     * Animates the queued cell at the given position, or moves on to the next
     * position if no view is queued there.
     */
    final void animateCell(final int position)
    {
		// position must be less than animationViews.size(). postViewAnimation checks this before
		// posting.
		View animatedView = animationViews.get(position);

		if (animatedView != null)
		{
			Animation growAndFadeInAnimation = AnimationUtils.loadAnimation(getContext(), getAnimationResourceId());
			
			growAndFadeInAnimation.setAnimationListener(new CellAnimationListener(this, animatedView, position));

			animatedView.startAnimation(growAndFadeInAnimation);
		}
		else
		{
			// Gaps left by padding are skipped straight to the next position.
			postViewAnimation(position + 1);
		}
    }
    
    final void postViewAnimation(final int position)
    {
    	if (animationViews != null && position < animationViews.size())
    	{
    		animationHandler.post(new AnimateCellRunnable(this, position));
    	}
    }
    
    private void queueViewForAnimation(int position, View view)
    {
    	// Only a position not queued before is added. A recycled view at an old position is
    	// ignored.
    	if (animationViews != null && animationViews.size() < position + 1)
    	{
			if (view != null)
			{
				// Hidden until its animation runs, and made visible again by the animation.
				view.setVisibility(View.INVISIBLE);
			}

			// Pads with nulls so that the view lands at its index. For example, size 2 and
			// position 5 adds nulls at 2 to 4.
			for (int i = animationViews.size(); i < position; i++)
			{
				animationViews.add(null);
			}

			animationViews.add(position, view);
    	}

		// Start the animations from a separate thread.
		Thread animationLauncher = new Thread(new StartAnimationRunnable(this));
		animationLauncher.start();
    }
	
}
