/*
 * Shows a table handler's rows as a list with at most one header view above them: a banner image,
 * a pager of featured items, or whatever createEmptyHeaderView supplies. initializeContent builds
 * the screen once a handler exists: it sets the title, adds the header, attaches the row adapter,
 * restores the scroll position and reveals the content. Featured pages are built once into
 * featuredList and sized from the display width minus a margin on each side.
 * FeaturedPageTransformer animates them, and FeaturedPageChangeListener keeps the list from taking
 * their swipes. The current featured page survives recreation through the saved instance state,
 * and row taps are mapped past the header to a TableRow's handler.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmetra.thechurchapp.dataObjects.HeaderItem;
import com.lanmetra.thechurchapp.handlers.common.HandlerListFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.AppUtil;
import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.ImageLoader.ImageLoadListener;
import com.lanmetra.util.LogoLoader;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.ViewUtil;
import com.lanmetra.widgets.DotIndicator;
import com.lanmetra.widgets.dotViewPager.DotPagerAdapter;
import com.lanmetra.widgets.dotViewPager.LoopingPagerAdapter;

import java.net.URL;
import java.util.ArrayList;

public class TableFragment extends HandlerListFragment
{
	//	---------------------------------------
	//	Members
	//	---------------------------------------
	
	private static final String TAG = "TableFragment";
	/**
	 * Featured height is width times 9/16; a 1000-pixel content width gives 562.
	 */
	protected static double ASPECT_RATIO_FEATURED = 0.5625;
	/**
	 * Banner height factor; a 1000-pixel content width gives a 353-pixel banner.
	 */
	protected static double ASPECT_RATIO_BANNER = 0.353125;
	/**
	 * Milliseconds that canClickItem requires between two accepted clicks.
	 */
	protected static final long MINIMUM_CLICK_INTERVAL = 1500;
	
	
	/**
	 * Null until setupFeaturedItems first runs; after that the same page views are reused whenever
	 * a featured header is built again.
	 */
	private ArrayList<View> featuredList;
	/**
	 * Pager position restored from saved state. 0 counts as nothing to restore.
	 */
	private int featuredIndex;
	/**
	 * Package-visible because FeaturedPageChangeListener and FeaturedPageTransformer read it. Null
	 * until createFeaturedView runs.
	 */
	ViewPager viewPager;
	protected ViewGroup containerView;
	/**
	 * Time of the last click accepted by canClickItem. Starting at 0 lets the first click through.
	 */
	protected long lastItemClickTimestamp = 0;
	
	
	//	---------------------------------------
	//	Lifecycle Methods
	//	---------------------------------------
	
	public TableFragment()
	{}
	
	@SuppressLint("ValidFragment")
	public TableFragment(NavigationHandler handler)
	{
		super(handler);
	}
	
	/**
	 * Restores the saved pager position before delegating, so the value is in place when
	 * createFeaturedView later reads it. A missing key reads as 0.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		//	recovering the instance state
		if(savedInstanceState != null)
		{
			featuredIndex = savedInstanceState.getInt("featuredIndex");
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	
	/**
	 * Saves the pager's adapter position, not an item index. With the looping adapter this is the
	 * wrapped position, which createFeaturedView passes straight back to setCurrentItem.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		//	saving the instance state
		if(viewPager != null)
		{
			outState.putInt("featuredIndex", viewPager.getCurrentItem());
		}
		
		super.onSaveInstanceState(outState);
	}
	
	
	//	---------------------------------------
	//	Event Listeners
	//	---------------------------------------
	
	@Override
	protected int getRowPositionOffset(int position)
	{
		return position - getListView().getHeaderViewsCount();
	}
	
	
	/**
	 * Looks up the tapped row in the handler's tableRows. A null handler or one that is not a
	 * NavigationHandler fails the instanceof test and shows the error toast.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		int positionOffset = getRowPositionOffset(position);
		
		TableRow tableRow = ((TableHandler)handler).tableRows.get(positionOffset);
		Context context = getActivity();
		if (tableRow.getHandler() instanceof NavigationHandler)
		{
			NavigationHandler navigationHandler = (NavigationHandler)tableRow.getHandler();
			navigationHandler.navigate(context);
		}
		else
		{
			AppUtil.showToast(context, context.getString(R.string.error_handler_content));
		}
	}
	
	
	//	---------------------------------------
	//	Logic Methods
	//	---------------------------------------
	
	private ImageLoadListener getFeaturedImageLoadDelegate() {
		// Returns a fresh delegate for each image load.
		FragmentActivity context = getActivity();

		return new FeaturedImageLoadDelegate(this, context);
	}
	
	
	/**
	 * The cast of a null handler is legal in Java, and the null check short-circuits before
	 * tableHandler is used.
	 */
	private boolean hasBanner()
	{
		TableHandler tableHandler = (TableHandler)this.handler;
		return handler != null && tableHandler.hasBanner();
	}
	
	
	private boolean hasFeaturedItems()
	{
		TableHandler tableHandler = (TableHandler)this.handler;
		return handler != null && tableHandler.hasFeaturedItems();
	}
	
	
	/**
	 * Uses the overridable logo loader background colour, so subclasses restyle the header by
	 * overriding that getter alone.
	 */
	private void setBackgroundColorForHeaderView(View view)
	{
		if (view != null)
		{
			View backgroundView = view.findViewById(R.id.table_header_background);
			if (backgroundView != null)
			{
				backgroundView.setBackgroundResource(getHeaderLogoLoaderBackgroundColor());
			}
		}
	}
	
	
	/**
	 * Builds each featured page view once. Items for which getHeaderItem returns null are skipped,
	 * so featuredList can be shorter than header.items and later pages move up.
	 */
	private void setupFeaturedItems()
	{
		if (featuredList == null)
		{
			featuredList = new ArrayList<View>();
			TableHandler tableHandler = (TableHandler)handler;
			int maxItems = tableHandler.header.items.size();
			for (int index = 0; index < maxItems; index++)
			{
				HeaderItem headerItem = tableHandler.getHeaderItem(index);
				if (headerItem != null)
				{
					View view = getActivity().getLayoutInflater().inflate(R.layout.featured_item, null);
					
					//	logo loader setup
					int width = getHeaderContentWidth();
					// Same 9/16 sizing as the pager itself, so the loader fills the page.
					int height = (int)(width * ASPECT_RATIO_FEATURED);
					LogoLoader.showLogoLoaderWithScale(view, width, height, R.color.logo_loader_featured_foreground, 0.55f);
					
					Context context = getActivity();
					View.OnClickListener onClickListener = new FeaturedItemClickListener(this, headerItem, context);
					view.setOnClickListener(onClickListener);
					
					// setLetterSpacing exists only from API 21, so older devices keep default
					// spacing.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					{
						TextView subtitle = (TextView)view.findViewById(R.id.subtitle);
						subtitle.setLetterSpacing(0.05f);
					}
					
					ViewUtil.setTextAndVisibility(view, R.id.title, headerItem.name, true);
					ViewUtil.setTextAndVisibility(view, R.id.subtitle, headerItem.subtitle, true);
					
					
					// With neither a title nor a subtitle, the top and titled-bottom gradients are
					// swapped for the no-title bottom gradient.
					if ((StringUtils.isEmpty(headerItem.name)) && (StringUtils.isEmpty(headerItem.subtitle)))
					{
						view.findViewById(R.id.gradient_top).setVisibility(View.GONE);
						view.findViewById(R.id.gradient_bottom_title).setVisibility(View.GONE);
						view.findViewById(R.id.gradient_bottom_no_title).setVisibility(View.VISIBLE);
					}

					// Without a URL no load starts, and the image view keeps its layout
					// visibility.
					URL imageUrl = headerItem.getImageUrl(getHeaderContentWidth());
					if (imageUrl != null) {
						ImageView imageView = (ImageView)view.findViewById(R.id.featured_image);
						//	hidden until the load delegate animates it in
						imageView.setVisibility(View.INVISIBLE);
						ImageLoadListener listener = getFeaturedImageLoadDelegate();
						ImageLoader.loadImage(imageView, imageUrl.toString(), true, listener);
					}
					
					// Only non-null header items produce a page.
					featuredList.add(view);
				}
			}
		}
	}
	
	
	/**
	 * Page transforms use normal drawing order (reverseDrawingOrder false).
	 */
	private void setupPageTransformer() {
		ViewPager.PageTransformer pageTransformer = new FeaturedPageTransformer(this);
		viewPager.setPageTransformer(false, pageTransformer);
	}
	
	
	/**
	 * Throttles clicks on tagged views only; untagged views always return false. After a click
	 * accepted at 10000 ms, one at 11000 is rejected and one at 11501 is accepted. Only accepted
	 * clicks move the timestamp.
	 */
	public boolean canClickItem(View view)
	{
		boolean canClick = false;
		
		if (view.getTag() != null)
		{
			if (System.currentTimeMillis() > (lastItemClickTimestamp + MINIMUM_CLICK_INTERVAL))
			{
				lastItemClickTimestamp = System.currentTimeMillis();
				canClick = true;
			}
		}
		
		return canClick;
	}
	
	
	//	---------------------------------------
	//	Hook Methods
	//	---------------------------------------
	
	@Override
	public void initializeContent()
	{
		// Without a handler nothing is built and the content stays hidden.
		if(handler != null)
		{
			// set header
			setTitle(((TableHandler)handler).getHeaderTitle());
			
			// create header views
			ensureHeaderViews();
			
			setupTableRowAdapter();
			
			// Runs after the adapter is set, so the restored position refers to populated rows.
			loadScrollPosition();
			
			showContent();
		}
	}
	
	
	@Override
	public int getBackgroundResourceId()
	{
		return R.color.plain_background;
	}

	
	@Override
	public int getLayoutResourceId()
	{
		return R.layout.table_plain;
	}
	
	
	@Override
	public int getRowLayoutResourceId()
	{
		return R.layout.table_row_plain;
	}
	
	
	/**
	 * Null means ensureHeaderViews adds no header; subclasses may return a view instead.
	 */
	protected View createEmptyHeaderView()
	{
		return null;
	}
	
	
	/**
	 * Full display width in pixels for the current orientation, read through the old
	 * Display.getWidth call.
	 */
	protected int getHeaderWidth()
	{
		// get display width
		WindowManager windowManager = (WindowManager)(getActivity().getSystemService(Context.WINDOW_SERVICE));
		Display display = windowManager.getDefaultDisplay();
		return display.getWidth();
	}
	
	
	/**
	 * A 1080-pixel display with a 40-pixel margin gives 1080 - 80 = 1000.
	 */
	protected int getHeaderContentWidth()
	{
		int margin = getResources().getDimensionPixelOffset(R.dimen.featured_viewpager_margin);
		int headerWidth = getHeaderWidth();
		int width = headerWidth - (margin * 2);
		return width;
	}
	
	
	/**
	 * A null banner URL yields no header at all, even when featured items exist, because
	 * ensureHeaderViews stops at the banner branch.
	 */
	protected View createBannerView()
	{
		TableHandler tableHandler = (TableHandler)handler;
		URL bannerUrl = tableHandler.getBannerUrl();
		if(bannerUrl == null)
		{
			return null;
		}
		
		View result = ViewUtil.inflateLayout(R.layout.table_header, containerView, getActivity());
		
		int contentWidth = getHeaderContentWidth();
		int height = (int)(contentWidth * ASPECT_RATIO_BANNER);
		
		setBackgroundColorForHeaderView(result);
		LogoLoader.showLogoLoaderWithColor(result, contentWidth, height, getHeaderLogoLoaderForegroundColor());
		
		ImageView imageView = (ImageView)result.findViewById(R.id.table_banner);
		// Fixes the image box to the final size before the image arrives, so the list does not
		// jump when it loads.
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		layoutParams.width = contentWidth;
		layoutParams.height = height;
		imageView.setLayoutParams(layoutParams);
		// No listener is passed, so the banner image is shown without the featured fade-in.
		ImageLoader.loadImage(imageView, bannerUrl.toString(), true);
		
		return result;
	}
	
	
	public int getHeaderLogoLoaderBackgroundColor()
	{
		return R.color.logo_loader_header_table_background;
	}
	
	
	public int getHeaderLogoLoaderForegroundColor()
	{
		return R.color.logo_loader_header_table_foreground;
	}
	
	
	/**
	 * Builds the featured header. The pager spans the full display width, while its padded pages
	 * show the content width and let neighbours peek in. The adapter choice depends on the page
	 * count, and the pager then returns to the saved position.
	 */
	protected View createFeaturedView()
	{
		View result = ViewUtil.inflateLayout(R.layout.featured_view, containerView, getActivity());
		
		viewPager = (ViewPager)result.findViewById(R.id.featured_pager);
		
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			// Setting on Touch Listener for handling the touch inside ScrollView
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow the touch request for parent scroll on touch of child view
				int action = event.getAction();
				// Only moves claim the gesture from the parent; down, up and cancel release it
				// again. Returning false lets the pager still handle every event.
				int disallowIntercept = (action == MotionEvent.ACTION_MOVE)? 1 : 0;
				v.getParent().requestDisallowInterceptTouchEvent(disallowIntercept == 1);
				return false;
			}
		});
		
		viewPager.setOnPageChangeListener(new FeaturedPageChangeListener(this));
		
		//	set layout params based on content dimensions
		int width = getHeaderWidth();
		int contentWidth = getHeaderContentWidth();
		int height = (int)(contentWidth * ASPECT_RATIO_FEATURED);
		ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
		// A 1080-pixel display with a 40-pixel margin gives a 1080×562 pager showing 1000-pixel
		// pages.
		layoutParams.width = width;
		layoutParams.height = height;
		
		//	set padding on sides
		int horizontalMargin = getResources().getDimensionPixelOffset(R.dimen.featured_viewpager_margin);
		// Lets neighbouring pages draw inside the padding instead of being clipped.
		viewPager.setClipToPadding(false);
		viewPager.setPadding(horizontalMargin, 0, horizontalMargin, 0);
		// Zero margin makes pages abut, which the transformer's offset arithmetic assumes.
		viewPager.setPageMargin(0);
		
		DotPagerAdapter pagerAdapter = new DotPagerAdapter();
		
		// Must run before the loop below, which reads featuredList.
		setupFeaturedItems();
		
		for(int index = 0; index < featuredList.size(); index++)
		{
			pagerAdapter.addView(featuredList.get(index), index);
		}
		
		// The transformer uses setAlpha and setTranslationX, which exist from API 11.
		if (Build.VERSION.SDK_INT > 10)
		{
			setupPageTransformer();	
		}
		
		// Three pages or fewer scroll plainly; four or more are wrapped in a LoopingPagerAdapter
		// and start at its start position without animation.
		if (pagerAdapter.getCount() < 4)
		{ //3 items or less
			viewPager.setAdapter(pagerAdapter);
		}
		else
		{ // wrap
			viewPager.setAdapter(new LoopingPagerAdapter(pagerAdapter));
			viewPager.setCurrentItem(((LoopingPagerAdapter)viewPager.getAdapter()).getStartPosition(), false);
		}
		
		DotIndicator indicator = (DotIndicator)result.findViewById(R.id.indicator);
		
		// A single page gets no indicator. INVISIBLE still keeps the indicator's space in the
		// layout.
		if (viewPager.getAdapter().getCount() > 1)
		{
			indicator.setViewPager(viewPager);	
		}
		else
		{
			indicator.setVisibility(View.INVISIBLE);
		}
		
		
		// Applied after the looping start position, so a restored page overrides it.
		if(featuredIndex != 0)
		{
			viewPager.setCurrentItem(featuredIndex);
		}
		
		return result;
	}
	
	
	/**
	 * Adds a header only when the list has none yet, so repeated initializeContent calls do not
	 * stack headers. Priority is banner, then featured, then the empty hook.
	 */
	protected void ensureHeaderViews()
	{
		if (this.getListView() != null)
		{
			if (getListView().getHeaderViewsCount() <= 0)
			{
				View headerView;
				if (hasBanner())
				{
					headerView = this.createBannerView();
				}
				else if (hasFeaturedItems())
				{
					headerView = this.createFeaturedView();
				}
				else
				{
					headerView = this.createEmptyHeaderView();
				}
				
				if (headerView != null)
				{
					// Added as not selectable, with no extra data.
					getListView().addHeaderView(headerView, null, false);
				}
			}
		}
	}
	
	
	/**
	 * When tableRows is null no adapter is set and the list stays empty.
	 */
	protected void setupTableRowAdapter()
	{
		TableHandler tableHandler = (TableHandler)handler;
		if (tableHandler.tableRows != null)
		{
			TableRowAdapter<TableRow> adapter = new TableRowAdapter<TableRow>(getActivity(), getRowLayoutResourceId(), tableHandler.tableRows);
			setListAdapter(adapter);
		}
	}
}
