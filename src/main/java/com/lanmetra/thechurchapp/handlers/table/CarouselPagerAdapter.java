package com.lanmetra.thechurchapp.handlers.table;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.DisplayUtil;
import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.ViewUtil;
import com.lanmetra.widgets.ButtonGridLayout;
import com.lanmetra.widgets.dotViewPager.DotPagerAdapter;

import java.net.URL;

/**
 * One carousel page per table row, made when the pager asks for it. A page starts with the row's
 * name and a spinner; its content is bound when the row's carousel content has loaded.
 */
class CarouselPagerAdapter extends DotPagerAdapter
{
	final CarouselFragment fragment;
	final CarouselTableHandler handler;


	CarouselPagerAdapter(CarouselFragment fragment, CarouselTableHandler handler)
	{
		super();
		this.fragment = fragment;
		this.handler = handler;
	}

	@Override
	public int getCount()
	{
		// Null rows give zero pages, so instantiateItem is never asked for a row.
		return (handler.tableRows != null) ? handler.tableRows.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		Context context = container.getContext();
		// Inflated without a parent and then added to the container by hand below.
		View page = ViewUtil.inflateLayout(R.layout.carousel_item, null, context);
		TableRow row = handler.tableRows.get(position);

		ViewUtil.setTextAndVisibility(page, R.id.title, row.getName(), true);
		// The page joins the container before its content is bound, whether binding happens now or
		// later.
		container.addView(page);

		if (handler.getItemContent(position) != null)
		{
			// Binds at once when the content is already loaded, otherwise once it arrives.
			handler.loadItemContent(position, new CarouselContentListener(fragment, this, page, row, position));
		}
		else
		{
			// A row without carousel content shows only its own name and image.
			bindContent(page, row, null);
		}

		return page;
	}

	/**
	 * Shows the content's image (or, without one, the row's), text and buttons, and hides the
	 * spinner.
	 */
	void bindContent(View page, TableRow row, CarouselContentHandler content)
	{
		ViewUtil.setVisible(page.findViewById(R.id.carousel_spinner), false);

		// The image is chosen for the full screen width, for example 1080 px on a 1080-wide
		// display.
		int width = DisplayUtil.getDisplayMetrics().widthPixels;
		// The content's images win over the row's; the row's are used only when there is no
		// content or it has no images.
		URL imageUrl = ((content != null) && (content.images != null)) ? content.images.getOptimalUrlForWidth(width) : row.getOptimalUrlForWidth(width);
		if (imageUrl != null)
		{
			ImageLoader.loadImage((ImageView)page.findViewById(R.id.carousel_image), imageUrl.toString(), true);
		}

		if (content != null)
		{
			ViewUtil.setTextAndVisibility(page, R.id.carousel_body, content.body, true);

			ButtonGridLayout buttons = (ButtonGridLayout)page.findViewById(R.id.carousel_buttons);
			// Cleared first so that binding the same page again does not duplicate its buttons.
			buttons.removeAllViews();
			if ((content.items != null) && !content.items.isEmpty())
			{
				buttons.populateButtons(content.items, true, page.getContext());
			}
		}
	}
}
