/*
 * Turns the raw bytes held by a DecodeTask into a Bitmap, and DecodeTask hands an instance to
 * BitmapUtil.BitmapTransformer.decode. When the request asks for resizing with a positive size, a
 * bounds-only pass first reads the image dimensions so calculateInSampleSize can pick a
 * power-of-two reduction for the real decode.
 */
package com.lanmetra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

class BitmapDecoder implements BitmapUtil.BitmapTransformer.BitmapSource {

  final DecodeTask task;

  BitmapDecoder(DecodeTask task) {
    this.task = task;
  }

  @Override
  public Bitmap decode() {
    Bitmap bitmap;
    BitmapFactory.Options options = new BitmapFactory.Options();

    if (task.request.resize && task.request.size > 0) {

      // First decode with inJustDecodeBounds=true to check dimensions
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeByteArray(task.data, 0, task.data.length, options);

      // Calculate inSampleSize
      options.inSampleSize =
          ImageLoader.calculateInSampleSize(options, task.request.size, task.request.size);
    }

    // Decode bitmap with inSampleSize set
    options.inJustDecodeBounds = false;
    // The flag must be cleared here because a bounds-only decode yields no bitmap. With resizing
    // off, this is the only pass and it decodes at full size.
    bitmap = BitmapFactory.decodeByteArray(task.data, 0, task.data.length, options);

    return bitmap;
  }

}
