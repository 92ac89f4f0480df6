package com.lanmetra.thechurchapp.handlers.table;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.LogoLoader;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.ViewUtil;

import java.util.List;

/**
 * The list adapter of table rows, and the base of the other row adapters (segmented, grid,
 * inbox, location, app menu, reader). It keeps the caller's list by reference, as ArrayAdapter
 * does, so removals show in the caller's list too.
 *
 * For a TableRow item a row view may hold: R.id.row_name, row_alt and row_position texts;
 * R.id.row_indicator, the block holding the thumbnail or the position, hidden (GONE) when the
 * row has neither; R.id.row_thumbnail (an ImageView) with R.id.row_thumbnail_shadow; and the
 * logo loader, shown while the thumbnail loads. Subclasses adjust through the overridable
 * methods.
 */
public class TableRowAdapter<T> extends ArrayAdapter<T>
{
	/**
	 * The logo loader takes this share of the thumbnail's shorter side.
	 */
	private static final float LOGO_LOADER_SCALE = 0.7f;

	private final int rowLayoutResourceId;
	/**
	 * This is the same list ArrayAdapter holds, so clear() and addAll() change it.
	 */
	private final List<T> items;

	/**
	 * The thumbnail size of the row layout, read from the first row bound; 0 until known or when
	 * the layout gives no fixed size.
	 */
	private int thumbnailWidth = 0;
	private int thumbnailHeight = 0;

	public TableRowAdapter(Context context, int rowLayoutResourceId, List<T> items)
	{
		super(context, rowLayoutResourceId, items);
		this.rowLayoutResourceId = rowLayoutResourceId;
		this.items = items;
	}

	/**
	 * Shows these items instead. Given another list, the adapter's own list is refilled with its
	 * items; given the same list, changed in place, the views are only refreshed.
	 */
	public void setItems(List<T> newItems)
	{
		// Compared by identity: a different list with equal contents is still copied in.
		if (newItems != items)
		{
			// Without this, clear() and addAll() would each notify. The final notifyDataSetChanged
			// also turns notify-on-change back on.
			setNotifyOnChange(false);
			// This empties the list the adapter was built with, which is also the caller's list. A
			// null newItems leaves it empty.
			clear();
			if (newItems != null)
			{
				addAll(newItems);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Inflates the row layout when there is no view to reuse, then binds the item. A supplied view
	 * is always bound again (LocationsMapController binds its popup this way).
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if (view == null)
		{
			// The parent is passed but not attached, so the row gets layout params from the list.
			view = LayoutInflater.from(getContext()).inflate(rowLayoutResourceId, parent, false);
		}

		setupReusableView(position, view, getItem(position));

		return view;
	}

	/**
	 * Binds an item to a row view. The view's tag becomes the item, which click handlers read back
	 * (GridFragment, ReaderFragment); a null item (grid filler cell) only clears the tag.
	 */
	protected void setupReusableView(int position, View view, T item)
	{
		// The tag is set before anything else, for every item type.
		view.setTag(item);

		if (item instanceof TableRow)
		{
			TableRow row = (TableRow) item;

			ViewUtil.setTextAndVisibility(view, R.id.row_name, row.getName(), true);
			ViewUtil.setTextAndVisibility(view, R.id.row_alt, row.getAlternative(), true);
			ViewUtil.setTextAndVisibility(view, R.id.row_position, row.getPosition(), true);

			// The thumbnail size must be known before getItemWidth picks the image.
			readThumbnailSize(view);

			ImageSet.ImageSpec imageSpec = row.getOptimalImageSpecForWidth(getItemWidth());
			// A spec without a URL counts as no image.
			boolean hasImage = imageSpec != null && imageSpec.url != null;

			// GridAdapter reads a GONE indicator as a cell with nothing to show yet, and puts the
			// logo loader there instead.
			ViewUtil.setVisible(view.findViewById(R.id.row_indicator), hasImage || StringUtils.isNotEmpty(row.getPosition()));
			ViewUtil.setVisible(view.findViewById(R.id.row_thumbnail_shadow), hasImage);

			View thumbnailView = view.findViewById(R.id.row_thumbnail);
			if (thumbnailView instanceof ImageView)
			{
				setupThumbnailView(position, view, (ImageView) thumbnailView, imageSpec, hasImage);
			}
		}
	}

	/**
	 * Loads the thumbnail when hasImage and the spec has a URL: the thumbnail is hidden and the
	 * logo loader shown until the image arrives, then the image fades in (at once when it came
	 * from memory). A view already showing or loading this URL is left as it is. Otherwise the
	 * thumbnail and the logo loader are cleared.
	 */
	protected void setupThumbnailView(int position, View convertView, ImageView thumbnailView, ImageSet.ImageSpec imageSpec, boolean hasImage)
	{
		String url = (hasImage && imageSpec != null && imageSpec.url != null) ? imageSpec.url.toString() : null;

		if (url == null)
		{
			// Clearing the tag makes a load still running for an older URL fail the check in
			// imageLoadComplete, so that load is not shown here.
			thumbnailView.setTag(null);
			thumbnailView.setImageDrawable(null);
			LogoLoader.setLogoLoaderVisibility(convertView, View.GONE);
		}
		else if (!ImageLoader.isViewTagged(thumbnailView, url))
		{
			thumbnailView.setImageDrawable(null);
			// INVISIBLE rather than GONE keeps the thumbnail's space while the logo loader covers
			// it; imageLoadComplete makes it visible.
			thumbnailView.setVisibility(View.INVISIBLE);

			// For example, a 100×80 thumbnail gives a logo about 56 px, which is 0.7 of the
			// shorter side. With no fixed height, the height passed is 0.
			LogoLoader.showLogoLoaderFull(convertView, getItemWidth(), getIndicatorHeight(), getLogoLoaderColor(), LOGO_LOADER_SCALE, false);
			LogoLoader.setLogoLoaderVisibility(convertView, View.VISIBLE);

			// The listener keeps the URL so a finished load can tell whether the view still wants
			// it.
			ImageLoader.loadImage(thumbnailView, url, true, true, new ThumbnailLoadListener(convertView, url));
		}
	}

	/**
	 * Height of the thumbnail block, in pixels: the row layout's thumbnail height.
	 */
	protected int getIndicatorHeight()
	{
		return thumbnailHeight;
	}

	/**
	 * Width for which a row's image is chosen, in pixels: the row layout's thumbnail width, or
	 * the screen width (ImageSet.TARGET_WIDTH_SCREEN) when the layout gives none.
	 */
	protected int getItemWidth()
	{
		// For example, a 64 px thumbnail width gives 64. A match_parent or wrap_content width
		// gives the screen width.
		return thumbnailWidth > 0 ? thumbnailWidth : ImageSet.TARGET_WIDTH_SCREEN;
	}

	/**
	 * Colour resource of the logo loader shown while a thumbnail loads.
	 */
	protected int getLogoLoaderColor()
	{
		return R.color.logo_loader_foreground;
	}

	/**
	 * A dimension resource in whole pixels.
	 */
	protected int getDimension(int dimenResourceId)
	{
		return getContext().getResources().getDimensionPixelSize(dimenResourceId);
	}

	private void readThumbnailSize(View view)
	{
		// While no width is known, every bind reads the size again, and the height is re-read
		// along with it.
		if (thumbnailWidth <= 0)
		{
			View thumbnailView = view.findViewById(R.id.row_thumbnail);
			ViewGroup.LayoutParams params = thumbnailView != null ? thumbnailView.getLayoutParams() : null;
			// match_parent and wrap_content are negative and give no size.
			if (params != null)
			{
				// MATCH_PARENT and WRAP_CONTENT are negative, so they clamp to 0 here.
				thumbnailWidth = Math.max(params.width, 0);
				thumbnailHeight = Math.max(params.height, 0);
			}
		}
	}

	/**
	 * Ends a thumbnail load, unless the row view has been reused for another image meanwhile.
	 */
	private final class ThumbnailLoadListener implements ImageLoader.ImageLoadListener
	{
		final View rowView;
		final String url;

		ThumbnailLoadListener(View rowView, String url)
		{
			this.rowView = rowView;
			this.url = url;
		}

		@Override
		public void imageLoadComplete(ImageView view, boolean inMemory)
		{
			// A different tag means the view was rebound to another image or cleared, so this
			// result is ignored.
			if (url.equals(view.getTag()))
			{
				LogoLoader.setLogoLoaderVisibility(rowView, View.GONE);
				// An image from memory shows at once, because a fade would flicker during
				// scrolling.
				if (inMemory)
				{
					view.setVisibility(View.VISIBLE);
				}
				else
				{
					ViewUtil.animateVisibility(view, true, getContext());
				}
			}
		}

		@Override
		public void imageDownloadFailed(ImageView view)
		{
			// The logo loader stays as the row's placeholder.
		}
	}
}
