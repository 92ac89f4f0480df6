/*
 * Drives the now-playing screen for the shared AudioPlayer singleton: album art with a blurred
 * backdrop, up to five title rows, a seek bar with elapsed and remaining times, transport buttons,
 * an optional playlist and a popup action menu. Player and library callbacks, and every user
 * action, end in updateContent, updateElapsed or updatePlayPause, which reread the player's state
 * and redraw the views. All view lookups go through rootView, so nothing can be found before
 * onCreateView inflates it. The isCreatingView flag, set only during onCreateView, makes updates
 * set visibility at once instead of animating. The library listener is registered in onCreateView
 * and the player listener in onResume, and both are removed in onDestroyView.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanmetra.thechurchapp.api.PlayTrackingData;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.AppUtil;
import com.lanmetra.util.BitmapBlur;
import com.lanmetra.util.DisplayUtil;
import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.LogoLoader;
import com.lanmetra.util.NetUtil;
import com.lanmetra.util.PlayerState;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.TextFormatUtil;
import com.lanmetra.util.ScanTouchListener;
import com.lanmetra.util.ViewUtil;
import com.lanmetra.widgets.PopupItem;
import com.lanmetra.widgets.PopupListWindow;

import java.util.List;

/**
 * One instance serves as the click, seek bar, list item and popup menu listener, and also receives
 * player and library change callbacks.
 */
public class NowPlayingUIFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener, AudioLibrary.AudioLibraryListener, AudioPlayer.AudioPlayerChangedListener, PopupListWindow.OnPopupItemClickListener {
    final private static String TAG = "NowPlayingUIFragment";

    /**
     * Set by setupContentContainer when a tablet's display is wider than tall; in that layout the
     * playlist sits beside the content and is not toggled, so onBackKeyPressed and
     * updatePlaybackCompleted ignore it.
     */
    private boolean isTabletLandscape = false;
    /**
     * Null until onCreateView inflates the layout; findViewById returns null until then.
     */
    View rootView = null;
    /**
     * True only while onCreateView runs its first setup calls; update methods then show or hide
     * views at once, and updatePlaylist does not rebind the skip buttons because onCreateView
     * binds them afterwards.
     */
    boolean isCreatingView = false;
    /**
     * Set to true when playPause starts or resumes playback, and to false when it pauses or when
     * the current track's local file is deleted.
     */
    private boolean wasPlaying;
    /**
     * Share of the tablet content width used by the two columns and the playlist; the remaining 6
     * percent is split into the spacing gaps.
     */
    private final double TABLET_CONTENT_RATIO = 0.94;
    private final double PLAYLIST_WIDTH_RATIO = 0.37;
    /**
     * Its intrinsic width sets the seek bar thumb offset, the seek bar padding or width, and where
     * updateScrubIndicator places its label.
     */
    private final int SEEKBAR_THUMB_DRAWABLE = R.drawable.scrubber_control_selector_holo;
    /**
     * True when the player's playlist holds more than one track; updatePlaylist recomputes it, and
     * it decides whether the side buttons skip tracks or jump 15 seconds.
     */
    private boolean isPlaylist;
    /**
     * True while the user drags the seek bar; updateElapsed then leaves the bar's progress alone
     * and onPositionChanged ignores player position updates.
     */
    private boolean isScrubbing = false;
    /**
     * Created lazily by setupAudioActionMenu, and only when the layout has the action button;
     * onDestroyView dismisses it and sets it back to null.
     */
    private PopupListWindow audioActionMenu;
    /**
     * Only the one-argument constructor sets this; it is used to switch the host's tab and to read
     * sharing data when a playlist row is tapped.
     */
    private NowPlayingFragment hostFragment;

    /**
     * Leaves hostFragment unset and does not ask to retain the instance.
     */
    public NowPlayingUIFragment(){
        super();
        wasPlaying = false;
        isPlaylist = false;
    }

    public NowPlayingUIFragment(NowPlayingFragment hostFragment) {
        super();
        // Retained across activity configuration changes, so the host reference and flags survive
        // while the views are rebuilt by onCreateView.
        this.setRetainInstance(true);
        wasPlaying = false;
        isPlaylist = false;
        this.hostFragment = hostFragment;
    }

    /**
     * Pins the download indicator to the bottom right of the view with id attachIf; RelativeLayout
     * keeps one anchor per rule, so each call replaces the previous anchor. Callers pass the art
     * image when art is visible and the logo loader container otherwise.
     */
    final void anchorDownloadIndicatorToViewWithId(int attachIf) {
        ImageView downloadIndicator = (ImageView)findViewById(R.id.nowplaying_download_indicator);
        RelativeLayout.LayoutParams indicatorLayout = (RelativeLayout.LayoutParams)downloadIndicator.getLayoutParams();
        indicatorLayout.addRule(RelativeLayout.ALIGN_RIGHT, attachIf);
        indicatorLayout.addRule(RelativeLayout.ALIGN_BOTTOM, attachIf);
        downloadIndicator.setLayoutParams(indicatorLayout);
    }

    /**
     * A download starts only for a track in the ONLINE_FILE state, and the indicator is refreshed
     * right away so the pending state shows. With no track, or any other state, the host switches
     * to tab 1 instead.
     */
    private void downloadCurrentTrack() {
        AudioTrack track = AudioPlayer.getInstance().getCurrentAudioTrack();
        if (null != track && track.downloadState == AudioTrack.DownloadState.ONLINE_FILE) {
            AudioLibrary.downloadTrack(track, AudioPlayer.getInstance().getSharingData());
            updateDownloadIndicator(track);
        } else {
            hostFragment.setCurrentTab(1);
        }
    }

    /**
     * Null-safe lookup: returns null both before the view exists and when the layout lacks the id,
     * which is why most callers check the result.
     */
    final View findViewById(int id) { return null != rootView ? rootView.findViewById(id) : null; }

    /**
     * The activity is captured when the listener is built, so the fade-in animation later uses
     * that same activity even though the image arrives asynchronously.
     */
    private ImageLoader.ImageLoadListener getAlbumArtLoadDelegate() {
        final FragmentActivity activity = getActivity();
        return new ImageLoader.ImageLoadListener() {
            @Override
            public void imageDownloadFailed(ImageView image) {
                // On failure the art is hidden, the logo loader is shown in its place, the
                // indicator moves onto the loader and the loading spinner goes away.
                image.setVisibility(View.INVISIBLE);
                LogoLoader.setLogoLoaderVisibility(rootView, View.VISIBLE);
                anchorDownloadIndicatorToViewWithId(R.id.logo_loader_container);
                View progress = findViewById(R.id.nowplaying_albumart_loading);
                if (null != progress) { progress.setVisibility(View.GONE); }
            }

            @Override
            public void imageLoadComplete(ImageView image, boolean replaced) {
                // Nothing is done unless the loader actually set a drawable.
                if (image.getDrawable() != null) {
                    // The art is forced to a square whose side is the art container's layout
                    // height.
                    int artworkSize = findViewById(R.id.nowplaying_albumart_container).getLayoutParams().height;
                    ViewUtil.setViewSize(image, artworkSize, artworkSize);
                    // Width over height of the loaded image; a 640 by 480 image gives 1.333, so a
                    // blurred copy fills the square behind it, while a 500 by 500 image gives
                    // exactly 1 and the blur view is hidden.
                    float ratio = ((float) image.getDrawable().getIntrinsicWidth()) / ((float) image.getDrawable().getIntrinsicHeight());
                    ImageView blur = (ImageView) findViewById(R.id.nowplaying_albumart_blurred);
                    Bitmap loadedImage = ((BitmapDrawable) image.getDrawable()).getBitmap();
                    if (1f != ratio && null != loadedImage) {
                        blur.setVisibility(ImageView.VISIBLE);
                        //create blurred image
                        Bitmap newImage = BitmapBlur.BitmapSource.blur(loadedImage);
                        ViewUtil.setViewSize(blur, artworkSize, artworkSize);
                        blur.setImageBitmap(newImage);
                    } else {
                        blur.setVisibility(ImageView.INVISIBLE);
                    }
                    findViewById(R.id.nowplaying_albumart_loading).setVisibility(View.GONE);
                    LogoLoader.setLogoLoaderVisibility(rootView, View.INVISIBLE);
                    // The first load during onCreateView appears at once; later loads fade in.
                    if (isCreatingView) {
                        image.setVisibility(View.VISIBLE);
                    } else {
                        ViewUtil.animateVisibility(image, true, activity);
                    }
                    // The art is now visible, so the indicator moves from the logo loader onto the
                    // art.
                    anchorDownloadIndicatorToViewWithId(R.id.nowplaying_albumart);
                }
            }
        };
    }

    final AudioPlayer getPlayer() { return AudioPlayer.getInstance(); }

    private ListView getPlaylistView() { return ((ListView) findViewById(R.id.nowplaying_track_list)); }

    /**
     * Download needs a current track and that track's own isDownloadable check.
     */
    private boolean isDownloadAllowed() {
        AudioTrack track = AudioPlayer.getInstance().getCurrentAudioTrack();
        return null != track && track.isDownloadable();
    }

    /**
     * Sharing needs sharing data from the player that reports content.
     */
    private boolean isSharingAllowed() {
        SharingData data = AudioPlayer.getInstance().getSharingData();
        return null != data && data.hasContent();
    }

    /**
     * Taps are ignored while the player is Preparing. Otherwise a playing track is paused, and a
     * stopped one resumes with start if already prepared, or is loaded and played from scratch
     * with playCurrentTrack; the analytics event is sent before the action. The button is
     * refreshed even when the tap was ignored.
     */
    private void playPause() {
        if (getPlayer().getState() != PlayerState.Preparing) {
            if(getPlayer().isPlaying()) {
                getPlayer().trackAnalyticsEvent(PlayTrackingData.EVENT_PAUSE);
                getPlayer().pause();
                wasPlaying = false;
            } else {
                getPlayer().trackAnalyticsEvent(PlayTrackingData.EVENT_PLAY);
                if(getPlayer().isPrepared()) {
                    getPlayer().start();
                } else {
                    getPlayer().playCurrentTrack();
                }
                wasPlaying = true;
            }
        }
        updatePlayPause();
    }

    /**
     * Only layouts with the action button get a menu. On each call the items are rebuilt, so the
     * share and download entries follow the current track: shuffle and repeat always, then share
     * and download only when allowed.
     */
    private void setupAudioActionMenu() {
        if(null != findViewById(R.id.nowplaying_audioaction)) {
            if(null != audioActionMenu) {
                // action menu already allocated, refresh it
                audioActionMenu.dismiss();
                audioActionMenu.clearItems();
            } else {
                // action menu not allocated, create it
                int menuWidth = (int)(getActivity().getResources().getDimension(R.dimen.popuplist_width));
                audioActionMenu = new PopupListWindow(getActivity(), menuWidth, Gravity.END);
                audioActionMenu.setListener(this);
            }
            audioActionMenu.addItem(new PopupItem(R.id.menuitem_shuffle, R.string.nowplaying_button_shuffle, R.drawable.nowplaying_audioaction_shuffle));
            // Repeat and download start with no icon; updateAudioActionMenuItems sets their icon
            // and label from the player state straight after.
            audioActionMenu.addItem(new PopupItem(R.id.menuitem_repeat, R.string.nowplaying_button_repeat, 0));
            if(isSharingAllowed()) {
                audioActionMenu.addItem(new PopupItem(R.id.menuitem_share, R.string.nowplaying_button_share, R.drawable.nowplaying_audioaction_share));
            }
            if(isDownloadAllowed()) {
                audioActionMenu.addItem(new PopupItem(R.id.menuitem_download, R.string.nowplaying_button_download, 0));
            }
            updateAudioActionMenuItems();
        }
    }

    /**
     * Layouts differ in which buttons they contain, so missing ids are skipped. The forward and
     * rewind buttons are not here because they use touch listeners instead of click listeners.
     */
    private void setupButtonClickListeners() {
        for (int id : new int[] {
                R.id.nowplaying_audioaction,
                R.id.nowplaying_download,
                R.id.nowplaying_play,
                R.id.nowplaying_playlist,
                R.id.nowplaying_repeat,
                R.id.nowplaying_share,
                R.id.nowplaying_shuffle}) {
            View button = findViewById(id);
            if (null != button)
                button.setOnClickListener(this);
        }
    }

    /**
     * Sizes the layout for the screen. Tablet landscape gets fixed columns computed from the
     * width; every other case waits for the first layout pass to size the content from the
     * measured height.
     */
    private void setupContentContainer() {
        DisplayMetrics metrics = DisplayUtil.getDisplayMetrics();
        Resources resources = getActivity().getResources();
        // Usable width is the screen width minus the content margin on both sides.
        int contentWidth = metrics.widthPixels - (int)(resources.getDimension(R.dimen.nowplaying_ui_content_margin) * 2);
        SeekBar seekBar = (SeekBar)findViewById(R.id.nowplaying_seek);
        int thumbDrawableWidth = getActivity().getResources().getDrawable(SEEKBAR_THUMB_DRAWABLE).getIntrinsicWidth();
        // Offsetting the thumb by half its width keeps it centred on the ends of the track.
        seekBar.setThumbOffset(thumbDrawableWidth/2);
        isTabletLandscape = DisplayUtil.isTablet() && metrics.widthPixels > metrics.heightPixels;
        if (isTabletLandscape) {
            int playlistWidth = (int)(contentWidth * PLAYLIST_WIDTH_RATIO);
            // Example with a content width of 1000: playlist 370, columns (940 minus 370) over 2
            // gives 285, spacing 6 percent over 2 gives 30, and the art tile is 285 times 0.8125,
            // or 231.
            int contentColumnWidth = (int)((double)contentWidth * TABLET_CONTENT_RATIO - playlistWidth) / 2;
            int contentSpacing = (int)((double)contentWidth * (1 - TABLET_CONTENT_RATIO) / 2);
            int artTileWidth = (int)(contentColumnWidth * 0.8125);

            View albumArtContainer = findViewById(R.id.nowplaying_albumart_container);
            // The art container is one column plus one spacing wide, and that spacing becomes
            // right padding, leaving a gap before the playlist.
            ViewUtil.setViewSize(albumArtContainer, contentColumnWidth + contentSpacing, artTileWidth);
            albumArtContainer.setPadding(0, 0, contentSpacing, 0);

            setupLogoLoaderContainer(artTileWidth, contentSpacing);

            ViewUtil.setViewSize(findViewById(R.id.nowplaying_text_rows), contentColumnWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

            View playlistView = findViewById(R.id.nowplaying_track_list);
            // The playlist gets its width plus one spacing as left padding, with a height equal to
            // one column width.
            ViewUtil.setViewSize(playlistView, playlistWidth + contentSpacing, contentColumnWidth);
            playlistView.setPadding(contentSpacing, 0, 0, 0);

            // The seek bar spans both columns and the gap, plus one thumb width so the thumb can
            // reach both ends; for the example, 285 times 2 plus 30 plus the thumb.
            ViewUtil.setViewSize(seekBar, contentColumnWidth * 2 + contentSpacing + thumbDrawableWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // Copied into a final local so the anonymous listener below can use it.
            final View rootView = this.rootView;
            final View view = findViewById(R.id.nowplaying_scrollview_container);
            assert null != view;
            // Heights depend on the scroll container's measured height, which is only known after
            // layout, so the sizing waits for a global layout pass.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the sizing runs once and later layout
                    // passes do not resize again.
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    // Example: a measured height of 1920 with a 144 pixel navigation bar and a 72
                    // pixel status bar gives 1704; the art then gets 1704 minus the title height.
                    int contentHeight = view.getMeasuredHeight() - ViewUtil.getNavigationBarHeight() - ViewUtil.getStatusBarHeight();
                    int artHeight = contentHeight - (int) NowPlayingUIFragment.this.getResources().getDimension(R.dimen.nowplaying_ui_title_height);

                    ViewUtil.setViewSize((RelativeLayout) NowPlayingUIFragment.this.findViewById(R.id.nowplaying_primary_content), ViewGroup.LayoutParams.MATCH_PARENT, contentHeight);
                    ViewUtil.setViewSize((RelativeLayout) NowPlayingUIFragment.this.findViewById(R.id.nowplaying_albumart_container), ViewGroup.LayoutParams.MATCH_PARENT, artHeight);
                    LogoLoader.showLogoLoaderFull(rootView, artHeight, artHeight, R.color.logo_loader_foreground, 0.7f, true);
                    View scrollView = NowPlayingUIFragment.this.findViewById(R.id.nowplaying_content_scroll_view);
                    assert null != scrollView;
                    // The scroll view is shown only after the heights above are applied.
                    scrollView.setVisibility(View.VISIBLE);
                }
            });

            // Half a thumb of padding on each side lets the thumb sit fully inside the bar at 0
            // and at the maximum.
            int widthAdjust = thumbDrawableWidth/2;
            seekBar.setPadding(widthAdjust, 0, widthAdjust, 0);
        }
    }

    /**
     * With a playlist a tap plays the next track; otherwise a tap jumps 15 seconds ahead. In both
     * cases a long press scans forward until the finger lifts, and the image resource shows which
     * mode applies.
     */
    private void setupForwardTrackButtonListener() {
        ImageButton forwardButton = (ImageButton) findViewById(R.id.nowplaying_forward);
        assert null != forwardButton;

        if (isPlaylist){
            forwardButton.setImageResource(R.drawable.nowplaying_button_next);
            forwardButton.setOnTouchListener(new ScanTouchListener(getActivity()) {
                @Override
                public void onClick(View v) {
                    getPlayer().playNextAudioTrack();
                    updateContent();
                }

                @Override
                public void onLongTouchAction(View v) {
                    getPlayer().scan(false);
                    updatePlayPause();
                }

                @Override
                public void onTouchDown(View v) {}

                @Override
                public void onTouchUp(View v) {
                    // endScan runs on every release, including after a plain tap.
                    getPlayer().endScan();
                }
            });
        } else {
            forwardButton.setImageResource(R.drawable.nowplaying_button_fastforward_15);
            forwardButton.setOnTouchListener(new ScanTouchListener(getActivity()) {
                @Override
                public void onClick(View v) {
                    // Example: at 50,000 ms of a 60,000 ms track the target is 65,000, which
                    // passes the end, so nothing happens; the jump is not clamped to the end.
                    int newPosition = getPlayer().getCurrentPosition() + 15000;
                    int duration = getPlayer().getDuration();
                    if (newPosition <= getPlayer().getDuration()){
                        getPlayer().seekToPosition(newPosition);
                        updateContent();
                    }
                }

                @Override
                public void onLongTouchAction(View v) {
                    // The false argument is used for forward scanning; the rewind listeners pass
                    // true.
                    getPlayer().scan(false);
                    updatePlayPause();
                }

                @Override
                public void onTouchDown(View v) {}

                @Override
                public void onTouchUp(View v) {
                    getPlayer().endScan();
                }
            });
        }
    }

    /**
     * Used only for the tablet layout: a square logo loader sized to the art tile, given right
     * padding only when positive, and kept invisible until updateContent decides whether art
     * exists.
     */
    private void setupLogoLoaderContainer(int size, int paddingRight) {
        View container = LogoLoader.showLogoLoaderFull(rootView, size, size, R.color.logo_loader_foreground, 0.9f, false);
        if (0 < paddingRight && null != container) {
            container.setPadding(0, 0, paddingRight, 0);
        }
        if (null != container) {
            container.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds a new adapter over the player's current playlist each time, replacing any earlier one,
     * and routes row taps to onItemClick.
     */
    private void setupPlaylist() {
        ListView playlist = getPlaylistView();
        playlist.setAdapter(new NowPlayingPlaylistAdapter(getActivity(), AudioPlayer.getInstance().getPlaylist()));
        playlist.setOnItemClickListener(this);
    }

    /**
     * Mirror of the forward setup: with a playlist a tap plays the previous track, otherwise it
     * jumps 15 seconds back, and a long press scans backward.
     */
    private void setupRewindTrackButtonListener() {
        ImageButton rewindButton = (ImageButton) findViewById(R.id.nowplaying_rewind);
        assert null != rewindButton;

        if (isPlaylist){
            rewindButton.setImageResource(R.drawable.nowplaying_button_previous);
            rewindButton.setOnTouchListener(new ScanTouchListener(getActivity()) {
                @Override
                public void onClick(View v) {
                    getPlayer().playPreviousAudioTrack();
                    updateContent();
                }

                @Override
                public void onLongTouchAction(View v) {
                    getPlayer().scan(true);
                    updatePlayPause();
                }

                @Override
                public void onTouchDown(View v) {}

                @Override
                public void onTouchUp(View v) {
                    getPlayer().endScan();
                }
            });
        } else {
            rewindButton.setImageResource(R.drawable.nowplaying_button_rewind_15);
            rewindButton.setOnTouchListener(new ScanTouchListener(getActivity()) {
                @Override
                public void onClick(View v) {
                    // Example: at 10,000 ms the target is minus 5,000, so nothing happens; the
                    // jump is not clamped to the start.
                    int newPosition = getPlayer().getCurrentPosition() - 15000;
                    if (newPosition >= 0){
                        getPlayer().seekToPosition(newPosition);
                        updateContent();
                    }
                }

                @Override
                public void onLongTouchAction(View v) {
                    getPlayer().scan(true);
                    updatePlayPause();
                }

                @Override
                public void onTouchDown(View v) {}

                @Override
                public void onTouchUp(View v) {
                    getPlayer().endScan();
                }
            });
        }
    }

    private void setupSeekBarListener() {
        SeekBar seekBar = (SeekBar) findViewById(R.id.nowplaying_seek);
        seekBar.setOnSeekBarChangeListener(this);
    }

    private void setupTitleFields(AudioTrack track) {
        // The two arrays pair up by index: title and artist, then three alternative rows from the
        // track.
        final int[] FIELD_IDS = new int[] { R.id.nowplaying_title, R.id.nowplaying_subtitle, R.id.nowplaying_alt1, R.id.nowplaying_alt2, R.id.nowplaying_alt3 };
        final String[] VALUES = new String[] { track.title, track.artist, track.getAlternativeRow(0), track.getAlternativeRow(1), track.getAlternativeRow(2) };

        // non-empty values fill the fields in order; an empty value hides the next free field
        int ndx = 0;
        for (int rowIndex = 0; ndx < FIELD_IDS.length && rowIndex < VALUES.length; rowIndex++) {
            if (StringUtils.isNotEmpty(VALUES[rowIndex])) {
                ViewUtil.setTextAndVisibility(rootView, FIELD_IDS[ndx], VALUES[rowIndex], true);
                ndx++;
            } else {
                ViewUtil.setTextAndVisibility(rootView, FIELD_IDS[ndx], null, false);
            }
        }
        // Fields left over after the values run out are hidden; for a title of A, an empty artist
        // and a first alternative row of B, the loop fills the title field with A and the subtitle
        // field with B, and this loop hides the last three.
        for (int n = ndx; n < FIELD_IDS.length; n++) {
            ViewUtil.setTextAndVisibility(rootView, FIELD_IDS[n], null, false);
        }
        // The secondary area is shown only when more than two fields were filled, that is when at
        // least one alternative row appears after title and artist.
        ViewUtil.applyVisibility(findViewById(R.id.nowplaying_secondary_content), ndx > 2, View.GONE, false);
    }

    /**
     * Toggles between the playlist and the main scroll view; playlistVisible is the state being
     * moved to, so a hidden playlist is about to be shown.
     */
    private void showHidePlaylist() {
        View scrollView = findViewById(R.id.nowplaying_content_scroll_view);
        ListView playlistHolder = getPlaylistView();

        boolean playlistVisible = (playlistHolder.getVisibility() != View.VISIBLE);
        // The list is refreshed before it fades in, so it never shows stale rows.
        updatePlaylist();
        // Whichever view is being shown is enabled and the other disabled.
        playlistHolder.setEnabled(playlistVisible);
        scrollView.setEnabled(!playlistVisible);
        ViewUtil.animateVisibility(playlistHolder, playlistVisible, getActivity());
        ViewUtil.animateVisibility(scrollView, !playlistVisible, getActivity());
    }

    /**
     * Refreshes checked state, icon and label for stateful items; the share item has no state and
     * falls to the default case.
     */
    private void updateAudioActionMenuItems() {
        if(null != audioActionMenu) {
            for(int n = 0; n < audioActionMenu.getItemCount(); n++) {
                PopupItem item = audioActionMenu.getItemAt(n);
                switch (item.getId()) {
                    case R.id.menuitem_shuffle:
                        updateShuffleMenuItem(item);
                        break;
                    case R.id.menuitem_repeat:
                        updateRepeatMenuItem(item);
                        break;
                    case R.id.menuitem_download:
                        updateDownloadMenuItem(item);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The shuffle and repeat check boxes exist only in some layouts, hence the null checks.
     */
    private void updateAudioPlayerSettingsButtons() {
        AudioPlayer player = AudioPlayer.getInstance();

        CheckBox shuffleCheckbox = (CheckBox) findViewById(R.id.nowplaying_shuffle);
        if (null != shuffleCheckbox) { shuffleCheckbox.setChecked(player.isShuffle()); }

        CheckBox repeatCheckbox = (CheckBox) findViewById(R.id.nowplaying_repeat);
        if (null != repeatCheckbox) {
            AudioPlayer.RepeatState repeatState = player.getRepeatState();
            // The repeat box is checked for both repeat-one and repeat-all; only the drawable
            // tells them apart.
            repeatCheckbox.setChecked(repeatState != AudioPlayer.RepeatState.REPEAT_NONE);
            if (repeatState == AudioPlayer.RepeatState.REPEAT_ONE)
                repeatCheckbox.setButtonDrawable(R.drawable.button_nowplaying_repeat_one);
            else
                repeatCheckbox.setButtonDrawable(R.drawable.nowplaying_button_repeat);
        }
    }

    /**
     * Shows the buffered amount as the bar's secondary progress, snapping it to the end when it
     * passes the maximum or is within 2 percent of it; with a maximum of 100,000 a buffered value
     * of 98,500 is 1,500 short, under the 2,000 limit, so 100,000 is shown.
     */
    private void updateBuffered() {
        SeekBar seekBar = (SeekBar)findViewById(R.id.nowplaying_seek);

        int progress = getPlayer().getBuffered();
        int max = seekBar.getMax();
        if (progress > max || max - progress < 0.02 * max) {
            progress = max;
        }
        seekBar.setSecondaryProgress(progress);
    }

    /**
     * Central refresh of everything tied to the current track: art, indicator, titles, seek state,
     * elapsed time and playlist, then completion state and menus. The completion, menu and
     * share/download parts also run when there is no current track.
     */
    final void updateContent() {
        ImageView albumArtImage = (ImageView)findViewById(R.id.nowplaying_albumart);
        AudioPlayer player = AudioPlayer.getInstance();
        AudioTrack track = player.getCurrentAudioTrack();
        if(null != track) {
            // The image view's tag holds the last source, and a reload happens only when it
            // matches neither the art URL nor the local art file path, so a track whose art is
            // already shown is not reloaded.
            String previousImageSource = (String)albumArtImage.getTag();
            String albumArtSrc = NetUtil.toStringOrDefault(track.getAlbumArtUrl(), null);
            String albumArtPath = track.albumArtFilePath;

            View controlsContainer = findViewById(R.id.nowplaying_controls_container);
            if(null != controlsContainer) { controlsContainer.setVisibility(View.VISIBLE); }

            boolean hasAlbumArt = (null != albumArtSrc);
            if (hasAlbumArt) {
                if (null == previousImageSource || !(previousImageSource.equals(albumArtSrc) || previousImageSource.equals(albumArtPath))) {
                    View loadingProgress = findViewById(R.id.nowplaying_albumart_loading);
                    if (null != loadingProgress) { loadingProgress.setVisibility(View.VISIBLE); }
                    if (null != albumArtImage) {
                        // The art is hidden while loading; the logo loader anchor holds the
                        // indicator until the load listener moves it onto the art.
                        ViewUtil.clearVisibilityState(albumArtImage);
                        albumArtImage.setVisibility(View.INVISIBLE);
                    }
                    anchorDownloadIndicatorToViewWithId(R.id.logo_loader_container);
                    // Loading is asynchronous; the listener from getAlbumArtLoadDelegate finishes
                    // the visibility and anchoring work.
                    ImageLoader.loadImage(albumArtImage, track.getAlbumArtSource(), true, getAlbumArtLoadDelegate());
                } else {
                    if (null != albumArtImage) {
                        albumArtImage.setVisibility(View.VISIBLE);
                        // The indicator is moved onto the art only after the art has a laid-out
                        // size; otherwise its anchor is left as it was.
                        if (albumArtImage.getWidth() > 0 && albumArtImage.getHeight() > 0) {
                            anchorDownloadIndicatorToViewWithId(R.id.nowplaying_albumart);
                        }
                    }
                }
            } else {
                if (null != albumArtImage) { albumArtImage.setVisibility(View.INVISIBLE); }
                anchorDownloadIndicatorToViewWithId(R.id.logo_loader_container);
            }
            // The logo loader stands in for missing art and is hidden whenever there is art to
            // load or show.
            LogoLoader.setLogoLoaderVisibility(rootView, hasAlbumArt ? View.INVISIBLE : View.VISIBLE);

            setupTitleFields(track);

            SeekBar seekBar = (SeekBar)findViewById(R.id.nowplaying_seek);
            boolean isStreaming = track.downloadState == AudioTrack.DownloadState.ONLINE_STREAM;
            // Streams cannot be sought, so the bar is disabled for them.
            seekBar.setEnabled(!isStreaming);
            // The display starts from the track's last played position, not from the player's live
            // position.
            updateElapsed(track.lastPlayedPosition);
            updatePlaylist();
        }

        // Runs even without a track, using the player's completion and error flags.
        updatePlaybackCompleted(player.isPlaybackCompleted(), player.isUnrecoverableError());

        setupAudioActionMenu();
        ViewUtil.applyVisibility(findViewById(R.id.nowplaying_share), isSharingAllowed(), View.GONE, true);
        // A missing share button collapses with GONE, while a missing download button stays
        // INVISIBLE and keeps its space.
        ViewUtil.applyVisibility(findViewById(R.id.nowplaying_download), isDownloadAllowed(), View.INVISIBLE, true);

        // A null track falls to the last branch of updateDownloadIndicator, which hides the
        // indicator.
        updateDownloadIndicator(track);
    }

    /**
     * Shows the downloaded image for a completed download, the downloading image for pending or
     * in-progress downloads, and hides the indicator otherwise, including for a null track.
     */
    private void updateDownloadIndicator(AudioTrack track) {
        ImageView indicatorView = (ImageView) findViewById(R.id.nowplaying_download_indicator);
        if(null != track && track.isDownloadComplete()) {
            indicatorView.setImageResource(R.drawable.indicator_overlay_trackdownloadstate_downloaded);
            ViewUtil.animateVisibility(indicatorView,true, getActivity());
        } else if (null != track && (track.downloadState == AudioTrack.DownloadState.DOWNLOAD_PENDING || track.downloadState == AudioTrack.DownloadState.DOWNLOAD_IN_PROGRESS)) {
            indicatorView.setImageResource(R.drawable.indicator_overlay_trackdownloadstate_downloading);
            ViewUtil.animateVisibility(indicatorView, true, getActivity());
        } else {
            ViewUtil.animateVisibility(indicatorView,false, getActivity());
        }
    }

    /**
     * Defaults to the plain download icon and label, switching to downloaded or downloading by the
     * same states the indicator uses.
     */
    private void updateDownloadMenuItem(PopupItem item) {
        AudioTrack track = AudioPlayer.getInstance().getCurrentAudioTrack();
        int iconResource = R.drawable.icon_audioactionmenu_download;
        int labelResource = R.string.nowplaying_button_download;
        if(null != track) {
            if(track.isDownloadComplete()) {
                iconResource = R.drawable.icon_audioactionmenu_downloaded;
                labelResource = R.string.nowplaying_button_downloaded;
            } else if (track.downloadState == AudioTrack.DownloadState.DOWNLOAD_PENDING || track.downloadState == AudioTrack.DownloadState.DOWNLOAD_IN_PROGRESS) {
                iconResource = R.drawable.icon_audioactionmenu_downloading;
                labelResource = R.string.nowplaying_button_downloading;
            }
        }
        item.setIcon(iconResource);
        item.setLabel(labelResource);
    }

    /**
     * Shows ms as the elapsed position. While playing the duration comes from the player;
     * otherwise from the track's stored length, which this code treats as seconds.
     */
    private void updateElapsed(int ms) {
        if (null != getPlayer()) {
            AudioTrack track = getPlayer().getCurrentAudioTrack();
            boolean isStreaming = null != track && track.downloadState == AudioTrack.DownloadState.ONLINE_STREAM;

            SeekBar seekBar = (SeekBar)findViewById(R.id.nowplaying_seek);
            TextView elapsed = (TextView)findViewById(R.id.nowplaying_elapsed);
            TextView elapsedScrub = (TextView)findViewById(R.id.nowplaying_elapsed_scrub);
            TextView remaining = (TextView)findViewById(R.id.nowplaying_remaining);
            AudioPlayer player = AudioPlayer.getInstance();
            boolean isPlaying = player.isPlaying();
            boolean isPlayerLoading = ((player.getState() == PlayerState.Preparing || player.getState() == PlayerState.Seeking) && !player.isScanning());

            int duration = 0;
            if (null != track) {
                if (isPlaying) {
                    duration = player.getDuration();
                } else {
                    // The cast binds before the multiplication, so any fraction of a second is
                    // dropped first.
                    duration = (int)track.duration * 1000;
                }
            }
            // Remaining time uses the duration before the fallback below, so a track of unknown
            // length shows no false remaining time.
            int remainingMs = duration - ms;

            // Durations under a second fall back to 100,000 ms so the bar still has a usable
            // range.
            if (duration < 1000) {
                duration = 100000;
            }
            seekBar.setMax(duration);
            if (isStreaming) {
                // A stream pins the bar at its end, since its position cannot be sought.
                seekBar.setProgress(duration);
            } else {
                if (!isScrubbing) {
                    seekBar.setProgress(ms);
                }

            }

            int elapsedMs = ms;
            // During Preparing the elapsed label is given minus one, and remaining is too while
            // preparing or streaming; TextFormatUtil.formatTime decides how that is shown.
            if (player.getState() == PlayerState.Preparing) { elapsedMs = -1; }

            int remainingMsIndicator = remainingMs;
            if (player.getState() == PlayerState.Preparing || isStreaming) { remainingMsIndicator = -1; }

            String elapsedStr = TextFormatUtil.formatTime(elapsedMs, true);
            elapsed.setText(elapsedStr);
            elapsedScrub.setText(elapsedStr);
            remaining.setText(TextFormatUtil.formatTime(remainingMsIndicator, false));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // View alpha needs API 11, so older devices skip the dimming while loading.
                elapsed.setAlpha(isPlayerLoading ? 0.2f : 1f);
                remaining.setAlpha(isPlayerLoading ? 0.2f : 1f);
            }

            updateBuffered();
            updatePlayPause();
        }
    }

    /**
     * Loading means Preparing or Seeking without scanning, so a long press on a skip button keeps
     * the button rather than swapping in the spinner. While loading, the button is disabled and
     * shows the pause image, and the spinner replaces it.
     */
    final void updatePlayPause() {
        ImageButton playPauseButton = (ImageButton)findViewById(R.id.nowplaying_play);
        PlayerState state = getPlayer().getState();
        boolean playerLoading = (state == PlayerState.Preparing || state == PlayerState.Seeking) && !getPlayer().isScanning();
        playPauseButton.setEnabled(!playerLoading);

        if(playerLoading || getPlayer().isPlaying()){ playPauseButton.setImageResource(R.drawable.nowplaying_button_pause);}
        else { playPauseButton.setImageResource(R.drawable.nowplaying_button_play); }

        if (isCreatingView) {
            ViewUtil.setVisible(findViewById(R.id.nowplaying_play_loading), playerLoading);
            ViewUtil.applyVisibility(playPauseButton, !playerLoading, View.INVISIBLE, false);
        } else {
            ViewUtil.animateVisibility(findViewById(R.id.nowplaying_play_loading), playerLoading, getActivity());
            ViewUtil.animateVisibility(playPauseButton, !playerLoading, getActivity());
        }
    }

    /**
     * Switches between the finished panel and the normal content. The content and seek bar hide
     * when playback is done or when the playlist overlays them on non-tablet-landscape layouts;
     * the finished panel gets error texts when hasError is set.
     */
    private void updatePlaybackCompleted(boolean isCompleted, boolean hasError) {
        //adjust visibilities as appropriate for player complete status
        boolean playlistVisible = !isTabletLandscape && ViewUtil.isVisible(getPlaylistView());
        boolean contentVisible = !playlistVisible && !isCompleted;

        int textResource = hasError ? R.string.error_generic : R.string.nowplaying_alldone_title;
        int descriptionResource = hasError ? R.string.error_content_failed : R.string.nowplaying_alldone_subtitle;

        ViewUtil.setVisible(findViewById(R.id.nowplaying_alldone), isCompleted);
        ViewUtil.setVisible(findViewById(R.id.nowplaying_content_scroll_view), contentVisible);
        ViewUtil.setVisible(findViewById(R.id.nowplaying_seek_container), contentVisible);

        ((TextView)findViewById(R.id.nowplaying_alldone_title)).setText(textResource);
        ((TextView)findViewById(R.id.nowplaying_alldone_subtitle)).setText(descriptionResource);

        // All four buttons are disabled once playback is complete, and the controls container is
        // hidden.
        for (int buttonId : new int[]{R.id.nowplaying_audioaction, R.id.nowplaying_download, R.id.nowplaying_play, R.id.nowplaying_share}) {
            View button = findViewById(buttonId);
            if (null != button) {
                button.setEnabled(!isCompleted);
            }
        }
        View controlsContainer = findViewById(R.id.nowplaying_controls_container);
        if (null != controlsContainer) { controlsContainer.setVisibility(isCompleted ? View.INVISIBLE : View.VISIBLE); }
    }

    /**
     * Recomputes isPlaylist from the player and rebinds the skip buttons when it changes after
     * creation. It then refreshes or rebuilds the adapter, shows the list beside the content on
     * tablets, and shows or hides the playlist button.
     */
    private void updatePlaylist() {
        ListView playlistView = getPlaylistView();
        List<AudioTrack> playlist = AudioPlayer.getInstance().getPlaylist();
        boolean wasPlaylist = isPlaylist;
        // A single-track or empty list is not treated as a playlist.
        isPlaylist = playlist.size() > 1;
        // a playlist that arrives after the view was made (a feed) sets the buttons up again
        if (isPlaylist != wasPlaylist && !isCreatingView) {
            setupRewindTrackButtonListener();
            setupForwardTrackButtonListener();
        }

        if(isPlaylist) {
            NowPlayingPlaylistAdapter playlistAdapter = (NowPlayingPlaylistAdapter) playlistView.getAdapter();
            // During the first updateContent in onCreateView no adapter exists yet, so this step
            // is skipped and setupPlaylist binds one right after.
            if (null != playlistAdapter){
                // The adapter is only told to redraw when it still wraps a list with the same
                // hash; otherwise a new adapter is bound over the player's current list.
                if (playlistAdapter.dataSourceMatchesHash(playlist.hashCode())){
                    playlistAdapter.notifyDataSetChanged();
                }
                else {
                    setupPlaylist();
                }
            }
            if(isTabletLandscape) {
                playlistView.setVisibility(View.VISIBLE);
            }
        } else {
            if (null != playlistView) {
                // Tablet landscape uses GONE so the column collapses; other layouts use INVISIBLE
                // and keep the space.
                playlistView.setVisibility(isTabletLandscape ? View.GONE : View.INVISIBLE);
            }
        }

        View playlistButton = findViewById(R.id.nowplaying_playlist);
        if(null != playlistButton) {
            if (isCreatingView) {
                ViewUtil.applyVisibility(playlistButton, isPlaylist, View.INVISIBLE, false);
            } else {
                ViewUtil.animateVisibility(playlistButton, isPlaylist, getActivity());
            }
            playlistButton.setEnabled(isPlaylist);
        }
    }

    /**
     * Repeat-one gets its own icon and label, repeat-all keeps the default icon with its own
     * label, and no repeat keeps both defaults with the item unchecked.
     */
    private void updateRepeatMenuItem(PopupItem item) {
        AudioPlayer.RepeatState state = AudioPlayer.getInstance().getRepeatState();
        item.setChecked(state != AudioPlayer.RepeatState.REPEAT_NONE);
        int iconResource = R.drawable.nowplaying_audioaction_repeat;
        int labelResource = R.string.nowplaying_button_repeat;
        if(state == AudioPlayer.RepeatState.REPEAT_ONE) {
            iconResource = R.drawable.icon_audioactionmenu_repeat_one;
            labelResource = R.string.nowplaying_button_repeat_one;
        } else if (state == AudioPlayer.RepeatState.REPEAT_ALL) {
            labelResource = R.string.nowplaying_button_repeat_all;
        }
        item.setIcon(iconResource);
        item.setLabel(labelResource);
    }

    /**
     * Places the time label above the thumb while scrubbing. Example: progress 30,000 of 120,000
     * is 0.25; with a bar 500 wide, a 40 pixel thumb and a left edge of 20, leftX is 20 plus 0.25
     * times 460, or 135, and a background 80 wide gives posX 95.
     */
    private void updateScrubIndicator(SeekBar seekBar) {
        View scrubIndicator = findViewById(R.id.now_playing_scrub_indicator);
        View scrubIndicatorBackground = findViewById(R.id.now_playing_scrub_indicator_background);
        double positionMultiplier;
        positionMultiplier = (double)seekBar.getProgress()/seekBar.getMax();
        int thumbDrawableWidth = getActivity().getResources().getDrawable(SEEKBAR_THUMB_DRAWABLE).getIntrinsicWidth();

        int leftX = (int)((double)seekBar.getLeft() + (positionMultiplier * (seekBar.getWidth() - thumbDrawableWidth)));
        int posX = leftX - scrubIndicatorBackground.getWidth()/2;
        if(isTabletLandscape) {
            // In tablet landscape the content margin is added on top of the bar's own left edge.
            posX += (int) getActivity().getResources().getDimension(R.dimen.nowplaying_ui_content_margin);

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // API 11 and later move the label with setX, adding half a thumb to centre it; older
            // devices fall back to left padding.
            scrubIndicator.setX(posX + thumbDrawableWidth/2);
        } else {
            scrubIndicator.setPadding(posX, 0, 0, 0);
        }
    }

    private void updateShuffleMenuItem(PopupItem item) {
        item.setChecked(AudioPlayer.getInstance().isShuffle());
    }

    // public interface
    public void initializeContent() { updateContent(); }

    /**
     * Back closes the playlist overlay and reports the key as handled; on tablet landscape, or
     * when the list is hidden, it is left to the caller.
     */
    public boolean onBackKeyPressed() {
        boolean handled;
        if(!isTabletLandscape && getPlaylistView().getVisibility() == View.VISIBLE) {
            showHidePlaylist();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    // AudioPlayerChangedListener interface
    @Override
    public void onBufferedChanged(int percent) { updateBuffered(); }

    // View.OnClickListener interface
    @Override
    public void onClick(View v) {
        // Routes button clicks; ids not listed are ignored.
        switch (v.getId())
        {
            case R.id.nowplaying_download:
                downloadCurrentTrack();
                break;
            case R.id.nowplaying_playlist:
                showHidePlaylist();
                break;
            case R.id.nowplaying_play:
                playPause();
                break;
            case R.id.nowplaying_audioaction:
                // The menu items are refreshed before showing, so their states match the player;
                // this button is only wired when the layout has it, and setupAudioActionMenu
                // builds the menu for such layouts.
                updateAudioActionMenuItems();
                audioActionMenu.showAt(v);
                break;
            case R.id.nowplaying_repeat:
                AudioPlayer.getInstance().toggleRepeatState();
                // The buttons are redrawn from the player's new state rather than from the check
                // box's own toggle.
                updateAudioPlayerSettingsButtons();
                break;
            case R.id.nowplaying_share:
                shareCurrentTrack();
                break;
            case R.id.nowplaying_shuffle:
                AudioPlayer.getInstance().setShuffle(!AudioPlayer.getInstance().isShuffle());
                updateAudioPlayerSettingsButtons();
                // The playlist is refreshed so the list reflects the player's list after the
                // shuffle change.
                updatePlaylist();
                break;
            default:
                break;
        }
    }

    // Fragment callbacks
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. The flag is set before the first updates so they skip animations and
        // do not rebind the skip buttons, then cleared before the skip buttons are bound once
        // using the isPlaylist that initializeContent computed.
        rootView = inflater.inflate(R.layout.now_playing_ui, container, false);
        isCreatingView = true;
        setupContentContainer();
        initializeContent();
        setupSeekBarListener();
        setupPlaylist();
        setupAudioActionMenu();
        updateAudioPlayerSettingsButtons();
        isCreatingView = false;
        setupButtonClickListeners();
        setupRewindTrackButtonListener();
        setupForwardTrackButtonListener();

        // Library events are received from view creation, while player events start in onResume.
        AudioLibrary.addListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both listeners are removed with the view, and the menu is dismissed and dropped so a
        // rebuilt view creates a fresh one.
        AudioPlayer.removeAudioPlayerChangedListener(this);
        AudioLibrary.removeListener(this);
        if(null != audioActionMenu) {
            audioActionMenu.dismiss();
            audioActionMenu = null;
        }
    }

    // OnItemClickListener interface
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Taps past the end of the playlist are ignored. Tapping the current track toggles play
        // and pause; any other row starts the playlist at that index with the host's sharing data.
        List<AudioTrack> playlist = AudioPlayer.getInstance().getPlaylist();
        AudioTrack current = AudioPlayer.getInstance().getCurrentAudioTrack();
        if(playlist.size() > i) {
            AudioTrack trackAtIndex = playlist.get(i);
            if(trackAtIndex.matches(current)) {
                playPause();
            } else {
                AudioPlayer.getInstance().startPlaylistAtPosition(i, hostFragment.getHandler().sharingData);
                updatePlaylist();
            }
        }
    }

    // AudioLibraryListener interface
    @Override
    public void onLibraryChanged() { }

    @Override
    public void onLocalAudioTrackDeleted(AudioTrack track, AudioPlayer player) {
        // Reacts only when nothing is current or the deleted track is the current one, redrawing
        // content and the play button.
        AudioTrack current = player.getCurrentAudioTrack();
        if(null == current || current.matches(track)) {
            wasPlaying = false;
            updateContent();
            updatePlayPause();
        }
    }

    // AudioPlayerChangedListener interface (more)
    @Override
    public void onPlaybackComplete(AudioTrack track) {
        Log.d(TAG, "onPlaybackComplete");
        // Resets the time display and the bar to the start.
        updateElapsed(0);
    }

    @Override
    public void onPlayerStateChanged(PlayerState state) {
        // Preparing and Error need a full redraw for a new track or the error text; the other
        // listed states only change the play button, and states not listed, such as Seeking,
        // change nothing here.
        switch (state) {
            case Preparing:
                updateContent();
                break;
            case Prepared:
            case Started:
            case Paused:
            case Stopped:
            case PlaybackCompleted:
                updatePlayPause();
                break;
            case Error:
                updateContent();
                break;
        }
    }

    // OnPopupItemClickListener interface
    @Override
    public boolean onPopupItemClick(PopupListWindow list, PopupItem item) {
        // Shuffle and repeat return true, which keeps the menu open to show their new state.
        // Share and download return false, so the menu closes.
        boolean dismissMenu = false;
        // Only the shuffle and repeat cases set the return value to true; share and download leave
        // it false.
        AudioPlayer player = AudioPlayer.getInstance();
        switch (item.getId()) {
            case R.id.menuitem_shuffle:
                player.setShuffle(!player.isShuffle());
                updateAudioActionMenuItems();
                updatePlaylist();
                dismissMenu = true;
                break;
            case R.id.menuitem_repeat:
                player.toggleRepeatState();
                updateAudioActionMenuItems();
                dismissMenu = true;
                break;
            case R.id.menuitem_share:
                shareCurrentTrack();
                break;
            case R.id.menuitem_download:
                downloadCurrentTrack();
                break;
        }
        return dismissMenu;
    }

    @Override
    public void onPositionChanged(AudioTrack track, int position, int duration) {
        AudioPlayer player = AudioPlayer.getInstance();
        // Updates are ignored while seeking, scanning or scrubbing, so the bar does not jump back
        // under the user's finger.
        if (PlayerState.Seeking != player.getState() && !player.isScanning() && !isScrubbing)
            updateElapsed(position);
    }

    // SeekBar.OnSeekBarChangeListener interface
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user redraw here; calls to setProgress from updateElapsed arrive with
        // fromUser false, which avoids a loop.
        if(fromUser) {
            updateElapsed(progress);
            updateScrubIndicator(seekBar);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume; removal happens only in onDestroyView.
        AudioPlayer.addAudioPlayerChangedListener(this);
    }

    @Override
    public void onSeekComplete(AudioPlayer player) {
        Log.d(TAG, "onSeekComplete");
        // After a seek the spinner clears and the time shows the player's actual position.
        updatePlayPause();
        updateElapsed(player.getCurrentPosition());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Marks scrubbing first, so position callbacks stop moving the bar, then shows the scrub
        // label.
        isScrubbing = true;
        View scrubIndicator = findViewById(R.id.now_playing_scrub_indicator);
        assert null != scrubIndicator;
        scrubIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Scrubbing ends and the player seeks to the released position; the play button is
        // refreshed only when that position lies beyond the buffered amount.
        isScrubbing = false;
        ViewUtil.animateVisibility(findViewById(R.id.now_playing_scrub_indicator),  false, getActivity());
        getPlayer().seekToPosition(seekBar.getProgress());
        if(AudioPlayer.getInstance().getBuffered() < seekBar.getProgress())
            updatePlayPause();
    }

    // AudioLibraryListener interface (more)
    @Override
    public void onTrackUpdated(AudioTrack track) {
        // Only updates for the current track change the indicator.
        if(null != track && track.matches(AudioPlayer.getInstance().getCurrentAudioTrack())) {
            updateDownloadIndicator(track);
        }
    }

    /**
     * Builds a system chooser titled Share via from the player's sharing data. When a URL exists,
     * copy-link and open-in-browser intents are added as extra initial choices, and the chooser is
     * started from the activity.
     */
    public void shareCurrentTrack() {
        Intent shareIntent = Intent.createChooser(AudioPlayer.getInstance().getSharingData().buildShareIntent(), "Share via");
        String url = AudioPlayer.getInstance().getSharingData().getUrl();
        if(StringUtils.isNotEmpty(url)) {
            shareIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{AppUtil.createCopyLinkIntent(getActivity(), url), AppUtil.createBrowserIntent(getActivity(), url)});
        }
        getActivity().startActivity(shareIntent);
    }
}
