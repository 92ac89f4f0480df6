package com.lanmetra.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

/**
 * Bitmap steps of the image loader: decoding, fitting to a size, and tinting.
 */
public class BitmapUtil
{
	public static class BitmapTransformer
	{
		/**
		 * Decodes one image, such as downloaded bytes (BitmapDecoder); null when it cannot.
		 */
		public interface BitmapSource
		{
			Bitmap decode();
		}

		public static Bitmap decode(BitmapSource source)
		{
			return source.decode();
		}

		/**
		 * Scales the bitmap down, keeping its aspect ratio, so that neither side exceeds size. A
		 * bitmap that already fits is returned as it is, and so is a null one.
		 */
		public static Bitmap resize(int size, Bitmap bitmap)
		{
			// A size of 0 or less sets no limit, so the bitmap comes back unchanged.
			if (bitmap == null || size <= 0)
			{
				return bitmap;
			}

			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int longest = Math.max(width, height);

			if (longest <= size)
			{
				return bitmap;
			}

			// Example: 800x400 into 200 gives 200x100.
			float scale = size / (float) longest;
			int newWidth = Math.max(1, Math.round(width * scale));
			int newHeight = Math.max(1, Math.round(height * scale));

			return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
		}

		/**
		 * Returns a width x height bitmap with the source fitted inside it (centred, aspect kept)
		 * and painted in colorFilter wherever the source is not transparent, as for the tinted logo
		 * loader and menu icons.
		 */
		public static Bitmap transform(Bitmap bitmap, int width, int height, int colorFilter)
		{
			// width and height must be above 0, since createBitmap rejects an empty size, and
			// bitmap must not be null.
			Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);

			// The smaller factor fits the image inside. Example: 200x100 into 50x50 draws 50x25,
			// with 12.5 px above and below.
			float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
			float drawnWidth = bitmap.getWidth() * scale;
			float drawnHeight = bitmap.getHeight() * scale;
			float left = (width - drawnWidth) / 2f;
			float top = (height - drawnHeight) / 2f;

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			// SRC_IN keeps the source's alpha and replaces its colour, so the shape comes out in
			// solid colorFilter.
			paint.setColorFilter(new PorterDuffColorFilter(colorFilter, PorterDuff.Mode.SRC_IN));

			canvas.drawBitmap(bitmap, null, new RectF(left, top, left + drawnWidth, top + drawnHeight), paint);

			return result;
		}
	}
}
