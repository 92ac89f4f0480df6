/*
 * Loads images for ImageViews and lists, backed by one static map of bitmaps shared with
 * CachedBitmapTask and DecodeTask. displayImage keys that map by URL, size and colour, and it
 * loads through CachedBitmapTask from the local cache. loadImage and loadIntoList go through the
 * singleton's startDownload. There, shouldBeginDownload serves a bitmap cached under the bare URL
 * at once; otherwise DownloadManager fetches the bytes with a LoadRequest as user data,
 * onDownloadComplete decodes them in a DecodeTask, and onDownloadFailed reports failure. A view's
 * String tag records the id or URL it was last asked to show, so a repeat call for the same value
 * does nothing.
 */
package com.lanmetra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import com.lanmetra.util.download.DownloadManager;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader implements DownloadManager.DownloadListener {

    /**
     * ListCallback passes a null view. inMemory is true only for bitmaps served from the memory
     * cache by shouldBeginDownload, and false after a DecodeTask.
     */
    public interface ImageLoadListener {
        void imageLoadComplete(ImageView view, boolean inMemory);

        void imageDownloadFailed(ImageView view);
    }

    public interface BitmapCallback {
        void onLoaded(Bitmap result, boolean inMemory);

        void onFailed();
    }

    /**
     * Travels through DownloadManager as the user object so the listener methods can recover the
     * request. reset clears it after a cache hit or a failure, dropping the callback reference.
     */
    class LoadRequest {
        public String url;
        public boolean useCache;
        public boolean resize;
        public int size;
        public BitmapCallback callback;

        public LoadRequest(String url, boolean useCache, boolean resize, int size, BitmapCallback callback) {
            this.url = url;
            this.useCache = useCache;
            this.resize = resize;
            this.size = size;
            this.callback = callback;
        }

        public void reset() {
            this.url = null;
            this.useCache = false;
            this.resize = false;
            this.size = 0;
            this.callback = null;
        }
    }

    /**
     * Keys are either displayImage ids or bare URLs. 100 is only an initial capacity, not a limit,
     * and entries leave only through clearCache or removeFromCache.
     */
    static ConcurrentHashMap<String, Bitmap> cache = new ConcurrentHashMap<String, Bitmap>(100);

    /**
     * The single DownloadListener for every download started by this class.
     */
    static ImageLoader instance = new ImageLoader();

    private ImageLoader() {}

    /**
     * Example: a 2000x1500 image requested at 200x200 has halves of 1000x750. The factor doubles
     * to 2 and then 4, and stops because 750/4 = 187 is not above 200. Decoding at 4 gives
     * 500x375, which is still at least the request on both sides. An image no larger than the
     * request keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while (
                    (halfHeight / inSampleSize) > reqHeight &&
                            (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    private static BitmapCallback createCallback(ImageView view, String url, ImageLoadListener listener) {
        return new ImageViewCallback(view, url, listener);
    }

    private static BitmapCallback createListCallback(List<Bitmap> list, ImageLoadListener listener) {
        return new ListCallback(list, listener);
    }

    public static void clearCache() {
        Log.i("ImageLoader", "Cache was emptied");
        cache.clear();
        System.gc();
    }

    static public void displayImage(ImageView view, int size, int overlayColorResId, String url) {
        // The id folds in size and colour, so each variant of one URL gets its own cache entry and
        // view tag.
        String id = String.format("bitmap_%s_width_%d_color_%d", url, size, overlayColorResId);
        if (view != null && id != null) {
            // A view already tagged with this id is showing or loading it, so the call returns
            // without work. A cache hit is set synchronously on the caller's thread.
            if (!isViewTagged(view, id)) {
                view.setTag(id);
                if (cache.containsKey(id)) {
                    Bitmap bitmap = cache.get(id);
                    if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                    }
                }
                else if (url != null) {
                    // With a null URL and no cached entry, the view is tagged but nothing loads.
                    startLoadTask(view, size, overlayColorResId, url, id);
                }
            }
        }
    }

    static public void startLoadTask(ImageView view, int size, int overlayColorResId, String url, String id) {
        AsyncTask<Object, Void, Bitmap> task;
        task = new CachedBitmapTask(id, url, size, overlayColorResId, view);
        // From API 11, plain execute runs tasks one at a time, so the thread pool executor is
        // named to load images in parallel.
        if (Build.VERSION.SDK_INT >= 11) {
            @SuppressWarnings("unchecked")
            AsyncTask<Object, Void, Bitmap> taskT = (AsyncTask<Object, Void, Bitmap>) task;
            taskT.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else {
            task.execute();
        }
    }

    public static void loadImage(ImageView view, String url, boolean useCache) {
        loadImage(view, url, useCache, false);
    }

    public static void loadImage(ImageView view, String url, boolean useCache, ImageLoadListener listener) {
        loadImage(view, url, useCache, false, listener);
    }

    /**
     * The default callback sets the bitmap into the view only while the view's tag still matches
     * the URL.
     */
    public static void loadImage(ImageView view, String url, boolean useCache, boolean resize) {
        loadImage(view, url, useCache, resize, createCallback(view, url, null));
    }

    public static void loadImage(ImageView view, String url, boolean useCache, boolean resize, BitmapCallback callback) {
        if (view != null && url != null) {
            if (!isViewTagged(view, url)) {
                view.setTag(url);

                // We need to do a bit of waiting since the width and height won't be known right away
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    instance.startDownload(url, useCache, resize, view.getWidth(), callback);
                }
                else {
                    view.getViewTreeObserver().addOnPreDrawListener(
                            new ViewPreDrawListener(view, url, useCache, resize, callback));
                }
            }
        }
    }

    public static void loadImage(ImageView view, String url, boolean useCache, boolean resize, ImageLoadListener listener) {

        loadImage(view, url, useCache, resize, createCallback(view, url, listener));
    }

    public static void removeFromCache(String url) {
        cache.remove(url);
    }

    /**
     * shouldBeginDownload is called directly, so a memory hit answers the callback before
     * DownloadManager is involved.
     */
    void startDownload(String url, boolean useCache, boolean resize, int size, BitmapCallback callback) {
        LoadRequest request = new LoadRequest(url, useCache, resize, size, callback);
        if (shouldBeginDownload(request.url, null, request)) {
            DownloadManager.download(request.url, request, this);
        }
    }

    public static void loadIntoList(List<Bitmap> list, String url, boolean useCache, ImageLoadListener listener) {
        loadIntoList(list, url, useCache, listener, 0);
    }

    /**
     * resize is true here, but with the default size 0 no sampling, scaling or cache-hit resize
     * happens, since each requires a positive size.
     */
    public static void loadIntoList(List<Bitmap> list, String url, boolean useCache, ImageLoadListener listener, int size) {

        BitmapCallback callback = createListCallback(list, listener);
        instance.startDownload(url, useCache, true, size, callback);
    }

    /**
     * Tags that are null or not Strings never match.
     */
    public static boolean isViewTagged(ImageView view, String id) {
        boolean result = false;

        Object tag = view.getTag();
        if (tag != null && tag instanceof String) {
            if (((String) tag).equals(id)) {
                result = true;
            }
        }

        return result;
    }

    public static boolean isCached(String id) {
        boolean result = false;
        if (id != null) {
            result = cache.containsKey(id);
        }

        return result;
    }

    /**
     * The lookup uses the bare URL, so displayImage entries keyed by composite ids never match
     * here. It ignores useCache, which only governs whether DecodeTask stores the result. On a hit
     * the callback fires on the calling thread with inMemory true, and false is returned so no
     * download starts.
     */
    @Override
    public boolean shouldBeginDownload(String url, String localFilePath, Object userObject) {

        boolean result = true;

        LoadRequest request = (LoadRequest) userObject;

        // Use the in-memory bitmap instead of downloading when one is cached.
        if (cache.containsKey(request.url)) {
            result = false;
            Log.d("ImageLoader", "Skipping job and using cached bitmap for " + request.url);
            Bitmap bmp = cache.get(request.url);
            // A positive size passes the cached bitmap through the transformer's resize before
            // delivery.
            if (request.size > 0) {
                bmp = BitmapUtil.BitmapTransformer.resize(request.size, bmp);
            }
            if (request.callback != null) {
                request.callback.onLoaded(bmp, true);
            }
            request.reset();
        }

        return result;
    }

    @Override
    public void onProgressChanged(String url, Object userData, long total, long completed, long percent) {}

    /**
     * Decoding runs in a DecodeTask, which hands the bitmap to the request's callback on the UI
     * thread.
     */
    @Override
    public void onDownloadComplete(byte[] result, String url, String localFilePath, Object userData) {
        LoadRequest request = (LoadRequest) userData;
        AsyncTask<Object, Void, Bitmap> task;
        task = new DecodeTask(this, request, result);
        if (Build.VERSION.SDK_INT >= 11) {
            @SuppressWarnings("unchecked")
            AsyncTask<Object, Void, Bitmap> taskT = (AsyncTask<Object, Void, Bitmap>) task;
            taskT.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else {
            task.execute();
        }
    }

    @Override
    public void onDownloadFailed(String url, String localFilePath, Object userData) {
        LoadRequest request = (LoadRequest) userData;

        if (request.callback != null) {
            request.callback.onFailed();
        }
        // Clearing the request drops the callback, so this request cannot report again.
        request.reset();
    }

}
