package com.lanmetra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap effects done on the pixel array in Java: blur, overlay, scale, rounded corners, plus the
 * stream loader used by the local cache. Every method returns a new bitmap and leaves its input
 * untouched.
 */
public class BitmapBlur
{
	public static final BitmapBlur INSTANCE = new BitmapBlur();

	/**
	 * The blur radius as a share of the shorter side, so small and large images look equally
	 * soft: a 500x300 image gets a radius of 12 px.
	 */
	private static final float BLUR_RADIUS_RATIO = 0.04f;

	/**
	 * Three box passes come close to a Gaussian blur.
	 */
	private static final int BLUR_PASSES = 3;

	/**
	 * Returns a blurred copy of the same size, or null for a null bitmap.
	 */
	public static Bitmap blur(Bitmap source)
	{
		if (source == null)
		{
			return null;
		}

		int width = source.getWidth();
		int height = source.getHeight();
		// Never below 1. A short side under 13 px rounds to 0 (12 x 0.04 = 0.48), which would give
		// a one-pixel window and no blur.
		int radius = Math.max(1, Math.round(Math.min(width, height) * BLUR_RADIUS_RATIO));

		// Two int arrays hold one ARGB value per pixel, so a 1000x1000 image takes 8 MB here on
		// top of the bitmaps.
		int[] pixels = new int[width * height];
		int[] buffer = new int[width * height];
		source.getPixels(pixels, 0, width, 0, 0, width, height);

		for (int pass = 0; pass < BLUR_PASSES; pass++)
		{
			// Each pass blurs rows into the buffer, then columns back into the pixels.
			boxBlur(pixels, buffer, width, height, radius, true);
			boxBlur(buffer, pixels, width, height, radius, false);
		}

		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * One box blur along rows (horizontal) or columns, with a sliding sum per channel. Pixels past
	 * the edge repeat the edge pixel.
	 */
	private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal)
	{
		int lines = horizontal ? height : width;
		int length = horizontal ? width : height;
		int step = horizontal ? 1 : width;
		// Every output pixel is the mean of window samples; a radius of 12 gives 25.
		int window = radius * 2 + 1;

		for (int line = 0; line < lines; line++)
		{
			// Rows start at line * width and step by 1; columns start at the column index and step
			// by width.
			int start = horizontal ? line * width : line;
			int sumA = 0;
			int sumR = 0;
			int sumG = 0;
			int sumB = 0;

			// The first window is centred on index 0, so with radius 2 the edge pixel is counted
			// three times.
			for (int i = -radius; i <= radius; i++)
			{
				int pixel = in[start + clamp(i, length) * step];
				// The unsigned shift keeps an alpha of 0xff from turning negative.
				sumA += pixel >>> 24;
				sumR += (pixel >> 16) & 0xff;
				sumG += (pixel >> 8) & 0xff;
				sumB += pixel & 0xff;
			}

			for (int i = 0; i < length; i++)
			{
				// Each sum holds window values of 0-255, so each mean fits back in its byte.
				out[start + i * step] = ((sumA / window) << 24) | ((sumR / window) << 16) | ((sumG / window) << 8) | (sumB / window);

				// Sliding one step drops the sample at i - radius and takes in i + radius + 1, so
				// the sums then cover the window of i + 1.
				int leaving = in[start + clamp(i - radius, length) * step];
				int entering = in[start + clamp(i + radius + 1, length) * step];
				sumA += (entering >>> 24) - (leaving >>> 24);
				sumR += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
				sumG += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
				sumB += (entering & 0xff) - (leaving & 0xff);
			}
		}
	}

	private static int clamp(int index, int length)
	{
		return index < 0 ? 0 : (index >= length ? length - 1 : index);
	}

	/**
	 * Draws the overlay into bounds on a copy of the source, at the given alpha (0-255). A null
	 * bounds covers the whole source.
	 */
	public static Bitmap overlay(Bitmap source, Bitmap overlay, Rect bounds, int alpha)
	{
		// Canvas needs a mutable bitmap, and drawing on a copy leaves the source as it was.
		Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);

		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAlpha(alpha);

		Rect target = bounds != null ? bounds : new Rect(0, 0, result.getWidth(), result.getHeight());
		// A null source rect stretches the whole overlay into target.
		canvas.drawBitmap(overlay, null, target, paint);

		return result;
	}

	/**
	 * Scales the bitmap to width x height times scale (at least 1 px each way); a quality above 0
	 * asks for filtered scaling.
	 */
	public static Bitmap scale(Bitmap source, int width, int height, float scale, int quality)
	{
		// Example: 100x50 at scale 0.5 gives 50x25. At 0.001 both sides stay at 1 px instead of 0,
		// which createScaledBitmap rejects.
		int scaledWidth = Math.max(1, Math.round(width * scale));
		int scaledHeight = Math.max(1, Math.round(height * scale));

		return Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, quality > 0);
	}

	/**
	 * Work that makes a bitmap only when asked (see BitmapProvider, OverlayBitmapProvider,
	 * ScaledBitmapProvider).
	 */
	public static class BitmapTask
	{
		public interface BitmapSource
		{
			Bitmap createBitmap();
		}
	}

	/**
	 * Makes bitmaps ready for a given use: loading from a stream, rounding corners for a view,
	 * blurring, and copying for the system (lock screen artwork, notification icon).
	 */
	public static class BitmapSource
	{
		public interface BitmapStreamProvider
		{
			InputStream getBitmapStream() throws IOException;
		}

		/**
		 * Decodes the provider's stream, subsampled by powers of two while the image stays wider
		 * than width; a width of 0 or less decodes at full size. The provider is asked for a
		 * second stream after the bounds pass. A missing stream or a read error gives null.
		 */
		public static Bitmap loadBitmap(BitmapStreamProvider provider, int width)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();

			try
			{
				if (width > 0)
				{
					// The bounds pass fills only outWidth and outHeight; no pixels are decoded.
					options.inJustDecodeBounds = true;
					if (!decodeStream(provider, options))
					{
						return null;
					}

					// A height of 0 leaves the choice to the width alone.
					options.inSampleSize = ImageLoader.calculateInSampleSize(options, width, 0);
					options.inJustDecodeBounds = false;
				}

				// A fresh stream is needed, since the bounds pass read and closed the first one.
				InputStream stream = provider.getBitmapStream();
				if (stream == null)
				{
					return null;
				}

				try
				{
					return BitmapFactory.decodeStream(stream, null, options);
				}
				finally
				{
					stream.close();
				}
			}
			catch (IOException e)
			{
				return null;
			}
		}

		private static boolean decodeStream(BitmapStreamProvider provider, BitmapFactory.Options options) throws IOException
		{
			InputStream stream = provider.getBitmapStream();
			if (stream == null)
			{
				return false;
			}

			try
			{
				BitmapFactory.decodeStream(stream, null, options);
			}
			finally
			{
				stream.close();
			}
			// True even though a bounds-only decode yields no bitmap, because the result lands in
			// options.
			return true;
		}

		/**
		 * Returns a width x height bitmap holding the source scaled to cover it (centred, cropped)
		 * with corners of the given radius cut away. Before layout the view size is 0, and the
		 * source's own size is used instead.
		 */
		public static Bitmap roundCorners(Bitmap bitmap, int width, int height, double radius)
		{
			if (bitmap == null)
			{
				return null;
			}

			int targetWidth = width > 0 ? width : bitmap.getWidth();
			int targetHeight = height > 0 ? height : bitmap.getHeight();

			// The larger factor covers the target and the overflow is cropped evenly. Example:
			// 200x100 into 100x100 scales by 1 and shifts left by 50.
			float scale = Math.max(targetWidth / (float) bitmap.getWidth(), targetHeight / (float) bitmap.getHeight());
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			matrix.postTranslate((targetWidth - bitmap.getWidth() * scale) / 2f, (targetHeight - bitmap.getHeight() * scale) / 2f);

			// CLAMP repeats the edge pixels past the bitmap's border instead of leaving that area
			// empty.
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			shader.setLocalMatrix(matrix);

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			paint.setShader(shader);

			Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			canvas.drawRoundRect(new RectF(0, 0, targetWidth, targetHeight), (float) radius, (float) radius, paint);

			return result;
		}

		public static Bitmap blur(Bitmap bitmap)
		{
			return BitmapBlur.blur(bitmap);
		}

		/**
		 * A private ARGB_8888 copy for the system to keep: the lock screen client may recycle what
		 * it is given, and the original stays in ImageLoader's memory cache.
		 */
		public static Bitmap convert(Bitmap bitmap)
		{
			if (bitmap == null)
			{
				return null;
			}
			return bitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
	}
}
