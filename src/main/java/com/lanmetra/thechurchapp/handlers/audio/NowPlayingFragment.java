/*
 * Shows the now-playing screen: a two-page ViewPager (player controls and downloads) with a dot
 * indicator and a cast route button, drawn over a blurred copy of the current track's album art.
 * The fragment registers as an AudioPlayer listener on resume and calls updateContent when a track
 * starts preparing, hits an error, or a deletion leaves no current track. updateContent compares
 * the art URL with the tag stored on the background ImageView, and on a change asks ImageLoader to
 * fill backgroundBitmapList. imageLoadComplete then blurs the first bitmap off the main thread.
 * The first image is set directly, while later ones go through queueBackgroundFade and
 * fadeBackgroundImage, which share the queued drawable and the fading flag so one crossfade runs
 * at a time.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lanmetra.thechurchapp.FullscreenFragmentActivity;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.BitmapBlur;
import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.PlayerState;
import com.lanmetra.util.ViewUtil;
import com.lanmetra.util.cast.CastUtil;
import com.lanmetra.widgets.DotIndicator;
import com.lanmetra.widgets.dotViewPager.DotPagerAdapter2;

import java.util.ArrayList;

public class NowPlayingFragment extends HandlerFragment implements ViewPager.OnPageChangeListener, AudioPlayer.AudioPlayerChangedListener, ImageLoader.ImageLoadListener {
    private static final String TAG = "NowPlayingFragment";

    /**
     * Set only by the one-argument constructor; initializeContent reads its navigateToDownloads
     * flag, and the empty constructor leaves it null.
     */
    private AudioHandler handler = null;

    public AudioHandler getHandler() {
        return this.handler;
    }

    /**
     * Both page fragments are created lazily by getPageFragment and then reused, so the pager gets
     * the same instance of each page every time it asks.
     */
    private NowPlayingDownloadsFragment downloadsFragment = null;

    private NowPlayingUIFragment uiFragment = null;

    /**
     * Empty constructor required when the fragment is re-created.
     */
    public NowPlayingFragment() {
    }

    /**
     * Also creates backgroundBitmapList, which stays null when the empty constructor is used; the
     * background code checks for that.
     */
    @SuppressLint("ValidFragment")
    public NowPlayingFragment(AudioHandler h) {
        super(h);
        handler = h;
        backgroundBitmapList = new ArrayList<Bitmap>();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.now_playing;
    }

    @Override
    public int getBackgroundResourceId() {
        return R.color.now_playing_background;
    }

    /**
     * Back is consumed only when the now-playing page is showing and its fragment exists; on the
     * downloads page this returns false.
     */
    @Override
    public boolean onBackKeyPressed() {
        boolean used = false;

        // use ui fragment to determine if back should close this handler
        ViewPager pager = (ViewPager)findViewById(R.id.viewPager);
        if (pager.getCurrentItem() == TAB_INDEX_UI && uiFragment != null) {
            used = uiFragment.onBackKeyPressed();
        }

        return used;
    }

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Integer.MIN_VALUE is 0x80000000, an ARGB colour with alpha 0x80 and zero red, green and
        // blue, which is the half-transparent black set below.
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // semi-transparent black background
        this.setBackgroundColor(Integer.MIN_VALUE);

        // add cast button
        ActionMenuView av = (ActionMenuView)findViewById(R.id.menuView);
        CastUtil.addMediaRouteButton(av.getMenu(), getActivity());

        // allow toolbar to reach status bar if translucent system ui is being used
        final Toolbar toolbar = (Toolbar)findViewById(R.id.nowplaying_toolbar);
        final ViewPager pager = (ViewPager)findViewById(R.id.viewPager);
        final DotIndicator dots = (DotIndicator)findViewById(R.id.dots);
        // The adapter is attached before the dot indicator is bound to the pager, and this
        // fragment listens for page changes so it can tell the downloads page when it is selected.
        pager.setAdapter(new NowPlayingPagerAdapter(this));
        pager.addOnPageChangeListener(this);
        dots.setViewPager(pager);

        if (getActivity() instanceof FullscreenFragmentActivity && ((FullscreenFragmentActivity)getActivity()).usesTranslucentSystemUI()) {
            ViewTreeObserver vto = rootView.getViewTreeObserver();
            // Status and navigation bar heights are applied only once the root has a non-zero
            // size; the listener then removes itself, so the padding is set a single time.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
            {
                @Override
                public boolean onPreDraw() {
                    if (rootView.getWidth() > 0 && rootView.getHeight() > 0) {
                        if (rootView.getViewTreeObserver().isAlive()) {
                            rootView. getViewTreeObserver().removeOnPreDrawListener(this);
                        }

                        // pad toolbar from top and pager from bottom
                        toolbar.setPadding(0, ViewUtil.getStatusBarHeight(), 0, 0);
                        pager.setPadding(0, 0, 0, ViewUtil.getNavigationBarHeight());
                    }

                    // Returning true lets the current draw pass go ahead whether or not the
                    // padding has been applied yet.
                    return true;
                }
            });
        }

        // Allow content to load
        isInitialImageLoad = true;
        // Setting the flag first makes the first blurred image appear without a crossfade;
        // updateContent reads the ImageView tag, so it must run after the layout is inflated.
        updateContent();

        return rootView;
    }

    @Override
    public void initializeContent() {
        showContent();

        // go to correct tab
        if (this.handler.navigateToDownloads) {
            // When the handler's navigateToDownloads flag is set, the pager opens on the downloads
            // page instead of the default now-playing page.
            ViewPager pager = (ViewPager)findViewById(R.id.viewPager);
            if (pager != null) {
                pager.setCurrentItem(NowPlayingFragment.TAB_INDEX_DOWNLOADS);
            }
        }
    }

    /**
     * Each resume registers a cast consumer and this fragment as a player listener; the listener
     * is removed in onDestroyView, and onPause releases the player.
     */
    public void onResume(){
        super.onResume();

        // add listeners
        AudioPlayer.addCastConsumer();
        AudioPlayer.addAudioPlayerChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // release the player
        AudioPlayer.release();
    }

    public void onDestroyView() {
        super.onDestroyView();

        // remove listeners
        AudioPlayer.removeAudioPlayerChangedListener(this);
    }

    ////////////////
    // Pagination //
    ////////////////

    public static final int TAB_COUNT = 2;
    public static final int TAB_INDEX_UI = 0;
    public static final int TAB_INDEX_DOWNLOADS = 1;

    /**
     * Serves the two fixed pages through the host's child fragment manager; page index and item
     * index are identical, so the dot indicator shows one dot per page.
     */
    public class NowPlayingPagerAdapter extends FragmentStatePagerAdapter implements DotPagerAdapter2 {

        private NowPlayingFragment hostFragment = null;

        public NowPlayingPagerAdapter(NowPlayingFragment hostFragment) {
            super(hostFragment.getChildFragmentManager());

            this.hostFragment = hostFragment;
        }

        @Override
        public int getItemCount()
        {
            return getCount();
        }

        @Override
        public int getItemIndex(int pageIndex)
        {
            return pageIndex;
        }

        /**
         * Returns the host's cached fragment, so the state adapter receives the same instance
         * whenever it re-creates a page.
         */
        @Override
        public Fragment getItem(int pageIndex) {
            // Tie backing data to the current page
            return hostFragment.getPageFragment(pageIndex);
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int pageIndex) {
            return hostFragment.getPageTitle(pageIndex);
        }
    }

    /**
     * Index 0 yields the controls fragment; any other index, including out-of-range ones, yields
     * the downloads fragment.
     */
    private Fragment getPageFragment(int pageIndex) {
        Fragment f;

        if (pageIndex == TAB_INDEX_UI) {
            // The NOW PLAYING fragment is kept in memory
            if (uiFragment == null) {
                uiFragment = new NowPlayingUIFragment(this);
            }
            f = uiFragment;
        } else {
            // the DOWNLOADS fragment is kept in memory
            if (downloadsFragment == null) {
                downloadsFragment = new NowPlayingDownloadsFragment();
            }
            f = downloadsFragment;
        }

        return f;
    }

    /**
     * Picks the string for the page and upper-cases it; index 1 gives the downloads title in
     * capitals. Needs an attached activity.
     */
    private CharSequence getPageTitle(int pageIndex) {

        int titleId = (pageIndex == TAB_INDEX_UI) ? R.string.nowplaying_tab_nowplaying : R.string.nowplaying_tab_downloads;
        String title = getActivity().getResources().getString(titleId);
        return title.toUpperCase();
    }

    ///////////////
    // Listeners //
    ///////////////

    @Override
    public void onPageSelected(int pageIndex) {
        // Selecting index 1 passes true and returning to index 0 passes false; nothing is sent
        // before the downloads page has been created.
        if (downloadsFragment != null) {
            downloadsFragment.notifyActive(pageIndex == TAB_INDEX_DOWNLOADS);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onSeekComplete(AudioPlayer player){}

    @Override
    public void onBufferedChanged(int buffered){}

    @Override
    public void onPositionChanged(AudioTrack playing, int position, int duration){}

    @Override
    public void onPlaybackComplete(AudioTrack playing){}

    /**
     * Only the Preparing and Error states trigger a refresh; every other state leaves the
     * background as it is.
     */
    @Override
    public void onPlayerStateChanged(PlayerState playerState) {
        // update data as it changes
        if (playerState == PlayerState.Preparing || playerState == PlayerState.Error) {
            updateContent();
        }
    }

    /**
     * A deletion triggers a refresh only when the player has no current track afterwards.
     */
    @Override
    public void onLocalAudioTrackDeleted(AudioTrack deletedTrack, AudioPlayer player) {
        // update data when a deleted track leaves nothing to play
        AudioTrack newTrack = player.getCurrentAudioTrack();
        if (newTrack == null) {
            updateContent();
        }
    }


    /**
     * Indices outside 0 to TAB_COUNT-1 are ignored, so setCurrentTab(2) or setCurrentTab(-1) does
     * nothing.
     */
    public void setCurrentTab(int tab) {
        ViewPager pager = (ViewPager)findViewById(R.id.viewPager);
        if (tab >= TAB_INDEX_UI && tab < TAB_COUNT) {
            pager.setCurrentItem(tab);
        }
    }

    /////////////////
    // Backgrounds //
    /////////////////

    public static final long BACKGROUND_FADE_DELAY = 500;

    /**
     * Holds the next drawable to crossfade in; a newer queue call overwrites one not yet shown, so
     * only the latest image is faded.
     */
    private Drawable queuedBackgroundDrawable = null;
    /**
     * True while a crossfade runs; together with the queued drawable it keeps to one fade and one
     * pending timer at a time.
     */
    boolean isFadingBackground = false;

    /**
     * Does nothing while a fade runs or when nothing is queued. The queue is cleared right after
     * the crossfade starts, so the same drawable is not faded twice.
     */
    final void fadeBackgroundImage() {
        if (!isFadingBackground && queuedBackgroundDrawable != null) {
            isFadingBackground = true;
            ViewUtil.crossfadeImage((ImageView)findViewById(R.id.nowplaying_background_loading), (ImageView)findViewById(R.id.nowplaying_background), queuedBackgroundDrawable, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // do nothing
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // do nothing
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // done fading this image, look for another
                    isFadingBackground = false;

                    // Calling again after the flag is cleared shows a drawable queued during the
                    // fade at once, with no new delay.
                    fadeBackgroundImage();
                }
            }, getActivity());

            // do not show this drawable again
            queuedBackgroundDrawable = null;
        }
    }

    /**
     * Worked case: queueing A at 0 ms starts the 500 ms timer; queueing B at 100 ms replaces A
     * without a second timer, so B fades at 500 ms. If C is queued while B fades, no timer starts
     * and C is picked up when B's animation ends.
     */
    final void queueBackgroundFade(Drawable d) {
        // if no drawable has been queued, start timer for queued image
        boolean startTimer = queuedBackgroundDrawable == null && !isFadingBackground;

        // draw queued drawable after delay
        queuedBackgroundDrawable = d;
        // A timer starts only when nothing is pending, since an earlier timer or a running fade
        // will pick up the new drawable.
        if (startTimer) {
            new Handler().postDelayed(new Runnable()
            {
                public void run()
                {
                    fadeBackgroundImage();
                }
            }, BACKGROUND_FADE_DELAY);
        }
    }

    /**
     * True until the first background is shown, either a blurred image set directly or the default
     * image set after playback has completed; while true, changes skip the fade.
     */
    boolean isInitialImageLoad = true;
    /**
     * Filled by ImageLoader, and only its first entry is blurred. It is cleared on each URL
     * change, so an older image is not reused.
     */
    private ArrayList<Bitmap> backgroundBitmapList;

    private void updateContent() {
        AudioPlayer player = AudioPlayer.getInstance();

        AudioTrack playing = player.getCurrentAudioTrack();

        // see if the background needs to change
        String backgroundUrl = playing != null ? playing.getAlbumArtSource() : null;
        // A completed playback is treated like having no track, so the background goes back to the
        // default image.
        if (player.isPlaybackCompleted()) {
            backgroundUrl = null;
        }
        ImageView iv = (ImageView)findViewById(R.id.nowplaying_background);
        // The tag records which URL the background was last set for; a null URL always counts as a
        // change.
        String currentUrl = iv != null ? (String)iv.getTag() : null;
        if (backgroundUrl == null || !backgroundUrl.equals(currentUrl)) {
            Log.d(TAG, "Refreshing background image for url " + backgroundUrl);

            // clear existing list
            if (backgroundBitmapList != null) {
                backgroundBitmapList.clear();
            }

            if (iv != null) {
                // update tag to the current url
                iv.setTag(backgroundUrl);
            }

            // do not show background image until it's set
            if (!isInitialImageLoad) {
                // After the first image, the default background is queued, as a placeholder while
                // new art loads or as the final image when there is no URL.
                Drawable backgroundDefaultDrawable = getActivity().getResources().getDrawable(R.drawable.nowplaying_default);
                queueBackgroundFade(backgroundDefaultDrawable);
            } else {
                // set default background once playback has completed
                if (player.isPlaybackCompleted()) {
                    // On the first load nothing is shown until an image arrives, except after
                    // completed playback, where the default image is set directly and the
                    // first-load phase ends.
                    if (iv != null) {
                        iv.setImageResource(R.drawable.nowplaying_default);
                    }
                    isInitialImageLoad = false;
                }
            }

            // load up new image if needed
            if (backgroundUrl != null) {
                // Loading is asynchronous; imageLoadComplete on this fragment picks the result up
                // from the list.
                ImageLoader.loadIntoList(backgroundBitmapList, backgroundUrl, true, this);
            }
        }
    }

    @Override
    public void imageDownloadFailed(ImageView view) {
        // nothing to do here
    }

    /**
     * The view and success arguments are not used; the outcome is read from backgroundBitmapList,
     * so a load that added nothing leaves the background unchanged.
     */
    @Override
    public void imageLoadComplete(ImageView view, boolean success) {
        // See if a background fade needs to complete
        if (backgroundBitmapList != null && backgroundBitmapList.size() > 0) {
            // blur image on background thread
            AsyncTask<Object, Void, Bitmap> blur = new AsyncTask<Object, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Object... objects) {
                    Bitmap result = null;
                    // Any exception while blurring yields a null result instead of propagating.
                    if (objects.length > 0) {
                        try {
                            Bitmap b = (Bitmap)objects[0];
                            result = BitmapBlur.INSTANCE.blur(b);
                        } catch (Exception e) {
                            // blurring failed, no bitmap is returned
                        }
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    // The first image replaces the background directly; later images are queued so
                    // they crossfade over the current one.
                    if (isInitialImageLoad) {
                        // set initial image immediately
                        ImageView iv = (ImageView)findViewById(R.id.nowplaying_background);
                        if (iv != null) {
                            iv.setImageBitmap(result);
                        }

                        isInitialImageLoad = false;
                    } else {
                        // queue background fade
                        BitmapDrawable backgroundDrawable = new BitmapDrawable(result);
                        queueBackgroundFade(backgroundDrawable);
                    }
                }
            };
            Bitmap b = backgroundBitmapList.get(0);
            // executeOnExecutor exists only from API 11, where the thread pool is chosen
            // explicitly; older versions use plain execute.
            if (Build.VERSION.SDK_INT >= 11) {
                blur.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, b);
            } else {
                blur.execute(b);
            }
        }
    }
}
