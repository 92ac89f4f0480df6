package com.lanmetra.thechurchapp.handlers.detail;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayout;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanmetra.thechurchapp.FullscreenFragmentActivity;
import com.lanmetra.thechurchapp.handlers.audio.AudioHandler;
import com.lanmetra.thechurchapp.handlers.audio.AudioLibrary;
import com.lanmetra.thechurchapp.handlers.audio.AudioPlayer;
import com.lanmetra.thechurchapp.handlers.audio.AudioTrack;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.thechurchapp.handlers.sharing.SharingView;
import com.lanmetra.thechurchapp.handlers.video.VideoFragment;
import com.lanmetra.thechurchapp.handlers.video.VideoHandler;
import com.lanmetra.thechurchapp.handlers.video.VideoPlayer;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.AppUtil;
import com.lanmetra.util.DisplayUtil;
import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.LogoLoader;
import com.lanmetra.util.PlayerState;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.ViewUtil;
import com.lanmetra.util.download.DownloadManager;
import com.lanmetra.util.cast.CastUtil;
import com.lanmetra.widgets.TCAShareActionProvider;

import java.net.URL;
import java.util.List;

/**
 * Detail screen for one media item: poster artwork, optional inline video, audio listen/download
 * buttons, navigation button grids and sharing. It listens to AudioLibrary so the download icon
 * follows the track's download state.
 */
public class MediaDetailFragment extends HandlerFragment implements AudioLibrary.AudioLibraryListener {
	Animation fadeAnimation = null;
	Dialog overlayDialog = null;
	private AudioTrack audioTrack = null;
	private MediaDetailHandler detailHandler = null;
	VideoFragment videoFragment = null;
	private VideoHandler videoHandler = null;
	/**
	 * Set only between registerCastListener and unregisterCastListener; null means no callback is
	 * registered with CastUtil.
	 */
	private com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl castListener = null;

	// generic constructor
	public MediaDetailFragment() {
	}

	// constructor which associates a specific handler with this fragment
	@SuppressLint("ValidFragment")
	public MediaDetailFragment(MediaDetailHandler handler) {
		super(handler);
		detailHandler = handler;
	}

	// calculates the button dimensions based on the number of columns in the
	// grid
	private int getButtonWidth(GridLayout grid) {
		// -1 is returned for any grid that is not exactly two columns, so callers pass -1 straight
		// into the layout params' width.
		int buttonWidth = -1;

		if (grid != null && grid.getColumnCount() == 2) {
			// two columns: allow for margins between buttons
			Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int margin = getActivity().getResources().getDimensionPixelSize(R.dimen.button_column_spacing);
			// The grid width is a resource-defined fraction of the display width, e.g. 0.9 * 1080
			// px = 972 px.
			float gridWidth = AppUtil.getResourceFloat(R.id.detail_button_grid_width_ratio) * display.getWidth();
			// One column gap is removed and the rest split in half, e.g. (972 - gap) / 2 per
			// button. The spacing dimension is already in pixels.
			buttonWidth = (int) ((gridWidth - margin) / 2.0f);
			Log.d("MediaDetailFragment", "2 column grid --> gridWidth(px)=" + gridWidth + " buttonWidth (px)=" + buttonWidth);
		}

		return buttonWidth;
	}

	// creates the audio button grid (handles both download + no download
	// cases)
	private ViewGroup createAudioButtonGroup(boolean hasAudio, boolean downloadable) {
		ViewGroup audioButtonGroup = null;

		if (hasAudio) {
			// check download state to determine correct button layout/style
			if (downloadable) {
				// The download variant adds a cap button that triggers the primary (download)
				// action.
				audioButtonGroup = (ViewGroup) ViewUtil.inflateLayout(R.layout.button_listen_with_download, null, getActivity());

				View downloadButton = audioButtonGroup.findViewById(R.id.detail_play_audio_button_action_cap);
				downloadButton.setOnClickListener(new PrimaryActionClickListener(this));
			}
			else {
				audioButtonGroup = (ViewGroup) ViewUtil.inflateLayout(R.layout.button_listen_no_download, null, getActivity());
			}

			// Both layouts share the main listen button id, so the listener is attached the same
			// way in either case.
			View listenButton = audioButtonGroup.findViewById(R.id.detail_play_audio_button_action_main);
			listenButton.setOnClickListener(new SecondaryActionClickListener(this));
		}

		return audioButtonGroup;
	}

	// populates the specified grid with buttons + audio button group
	// (optional)
	private void populateButtonGrid(GridLayout grid, List<NavigationItem> items, int buttonHeight, int buttonVerticalMargin, ViewGroup audioButtonGroup) {
		// Only an empty grid is filled, so running this again on the same view does not add
		// duplicate buttons.
		if (grid != null && grid.getChildCount() == 0) {
			int buttonWidth = getButtonWidth(grid);

			// create audio button group
			if (audioButtonGroup != null) {
				addGridItem(audioButtonGroup, grid, buttonWidth, buttonHeight, buttonVerticalMargin);
			}

			if (items != null) {
				// create button for each unhidden handler
				for (NavigationItem item : items) {
					// Hidden items get no button and take no grid cell.
					if (!item.hideItem()) {
						Button button = (Button) ViewUtil.inflateLayout(R.layout.button, null, getActivity());
						button.setText(item.getName());
						button.setOnClickListener(new NavigateClickListener(this, item));

						addGridItem(button, grid, buttonWidth, buttonHeight, buttonVerticalMargin);
					}
				}
			}
		}
	}

	// displays the view in a transparent full-screen dialog, positioned to
	// match the original poster
	private void showViewInDialog(View poster, int top, int left, int posterHeight) {
		// create a RelativeLayout to position our view appropriately
		RelativeLayout layout = new RelativeLayout(getActivity());
		layout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		layout.addView(poster);

		overlayDialog = new Dialog(getActivity(), R.style.TransparentTheme_NoWindowAnimation);
		overlayDialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		// The dialog covers the whole window so the cloned poster can be placed at absolute window
		// coordinates.
		overlayDialog.addContentView(layout, layout.getLayoutParams());

		DialogInterface.OnShowListener showListener = createShowListener(poster, top, left, posterHeight);

		overlayDialog.setOnShowListener(showListener);
		overlayDialog.show();
	}

	// adds an item to the specified grid
	private void addGridItem(View gridItem, GridLayout grid, int width, int height, int topMargin) {
		// The view is added before its params are read, because addView supplies the
		// GridLayout.LayoutParams being cast below.
		grid.addView(gridItem);

		// get layout params and initialize
		GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) gridItem.getLayoutParams();
		// getChildCount already includes this item, so the 1st, 3rd, ... children align left and
		// the 2nd, 4th, ... align right.
		layoutParams.setGravity((grid.getChildCount() % 2) == 1 ? Gravity.LEFT : Gravity.RIGHT);
		layoutParams.width = width;
		layoutParams.height = height;
		layoutParams.topMargin = topMargin;
		gridItem.setLayoutParams(layoutParams);
	}

	// updates the download icon associated with the AudioTrack
	private void updateDownloadIcon(AudioTrack track) {
		// determine appropriate icon for the current download state
		int resId;
		switch (track.downloadState) {
		case DOWNLOAD_COMPLETE:
			resId = R.drawable.icon_button_downloaded_mediadetail;
			break;
		// Pending and in-progress downloads share the same "downloading" icon.
		case DOWNLOAD_PENDING:
		case DOWNLOAD_IN_PROGRESS:
			resId = R.drawable.icon_button_downloading_mediadetail;

			break;
		// Every other state, including ONLINE_FILE, shows the plain download icon.
		default:
			resId = R.drawable.icon_button_download;
			break;
		}

		// update the icon
		ImageView downloadIcon = (ImageView) findViewById(R.id.detail_play_audio_icon_download);
		if (downloadIcon != null) {
			downloadIcon.setBackgroundResource(resId);
		}
	}

	// show status of requested download
	private void showDownloadMessage(AudioTrack track, int resId) {
		// An empty or missing title falls back to generic wording, and a present title is shown
		// quoted. The result fills the %s in the message resource.
		String trackName = StringUtils.hasText(track.title) ? String.format("\"%s\"", track.title) : "This audio";
		String message = String.format(getString(resId), trackName);

		Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
	}

	// creates an event listener for the dialog's onShow event
	private DialogInterface.OnShowListener createShowListener(View poster, int top, int left, int posterHeight) {
		return new PanelShowListener(this, posterHeight, left, top, poster);
	}

	private void resizePoster() {
		ViewGroup container = (ViewGroup) findViewById(R.id.detail_poster_container);
		if (container != null) {
			// set the width of the poster
			android.view.ViewGroup.LayoutParams params = container.getLayoutParams();
			// The poster width is a resource-defined fraction of the screen width.
			params.width = (int) (AppUtil.getResourceFloat(R.id.detail_poster_width_ratio) *
				DisplayUtil.getDisplayMetrics().widthPixels);

			// set the height of the poster
			params.height = (int) (((float) params.width) * 9 / 16);
			container.setLayoutParams(params);

			ViewGroup actionBarSpacer = (ViewGroup) findViewById(R.id.action_bar_spacer);
			if (actionBarSpacer != null) {
				// This applies only on phones below API 17 in portrait.
				if (Build.VERSION.SDK_INT < 17 && !DisplayUtil.isSw720() && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					// prior to 4.2: if we're in portrait on a phone, move poster to action bar spacer
					ViewGroup parent = (ViewGroup) container.getParent();
					// A view may have only one parent, so it must be removed before being
					// re-added.
					parent.removeView(container);
					actionBarSpacer.addView(container);
				}

				// Outside the fullscreen activity, the spacer's margins are cleared.
				if (!(getActivity() instanceof FullscreenFragmentActivity)) {
					LinearLayout.LayoutParams barParams = (LinearLayout.LayoutParams) actionBarSpacer.getLayoutParams();
					barParams.setMargins(0, 0, 0, 0);
					actionBarSpacer.setLayoutParams(barParams);
				}
			}
		}
	}

	// loads the artwork for this item
	private void loadArtwork() {
		// get poster dimensions
		ViewGroup container = (ViewGroup) findViewById(R.id.detail_poster_container);
		int width, height;

		// The size from resizePoster is used when the container exists; otherwise a square the
		// size of the screen's smallest side is used.
		if (container != null) {
			android.view.ViewGroup.LayoutParams params = container.getLayoutParams();
			width = params.width;
			height = params.height;
		}
		else {
			width = DisplayUtil.getSmallestScreenSide();
			height = width;
		}

		LogoLoader.showLogoLoader(contentRootView, width, height);

		// attempt to show the image
		ImageView artwork = (ImageView) findViewById(R.id.detail_artwork);
		if (artwork != null) {
			// check for valid image url
			URL url = detailHandler.getImageUrl(false, width);
			if (url != null) {
				ImageLoader.loadImage(artwork, url.toString(), true);
			}
		}
	}

	// initialize the VideoFragment if there is video associated with this item
	private void setupVideo() {
		if (detailHandler.hasVideo()) {
			// The handler is built once; later calls reuse it along with the player state below.
			if (videoHandler == null) {
				// initialize Handler
				videoHandler = new VideoHandler.VideoHandlerBuilder(detailHandler.getVideoUrl())
						.withCastTitle(detailHandler.title)
						.withCastSubtitle(detailHandler.getCastSubtitle())
						.withCastImages(detailHandler.castImages)
						.withTitle(detailHandler.getHeaderTitle())
						.withSharingData(detailHandler.sharingData)
						.withSapId(detailHandler.getVideoSapId())
						.build();

				videoFragment = (VideoFragment) videoHandler.getFragment();

				// set the VideoPlayer's state to match its default behavior (based
				// on form factor)
				VideoPlayer.getInstance().setSuspended(DisplayUtil.isTablet());
				VideoPlayer.getInstance().setDetached(DisplayUtil.isTablet());
				VideoPlayer.getInstance().setVideoHandler(videoHandler);
			}

			if (videoHandler != null) {
				// The play overlay is shown only while the player is idle.
				setOverlayVisible(VideoPlayer.getInstance().getPlayerState() == PlayerState.Idle);
				createFadeAnimation();

				// listen for video clicks
				ImageButton overlay = (ImageButton) findViewById(R.id.video_play_button_overlay);
				if (overlay != null) {
					overlay.setOnClickListener(new ArtworkClickListener(this));
				}

				// if we have an active video session, resume it in the appropriate view
				if (shouldResumeVideo()) {
					showVideoFragment();
				}
			}
		}
	}

	// returns true if we're a phone and in landscape, false otherwise
	private boolean isLandscapePhone() {
		return !DisplayUtil.isTablet() && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	// true if we have an active video session, false otherwise
	final boolean shouldResumeVideo() {
		// A session counts as active when the player is not idle, or when a cast error dialog is
		// still pending.
		return videoHandler != null && supportsInlineVideo() &&
				(VideoPlayer.getInstance().getPlayerState() != PlayerState.Idle || VideoPlayer.getInstance().shouldShowCastErrorDialog());
	}

	// true if the current context support inline video, false otherwise
	final boolean supportsInlineVideo() {
		// Inline video needs Honeycomb or later, except on tablets.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB || DisplayUtil.isTablet();
	}

	// set text on all MediaDetail text views
	private void bindTextFields() {
		// The last argument is true for every field except the description.
		ViewUtil.setTextAndVisibility(getView(), R.id.detail_title, detailHandler.title, true);
		ViewUtil.setTextAndVisibility(getView(), R.id.detail_subtitle, detailHandler.subtitle, true);
		ViewUtil.setTextAndVisibility(getView(), R.id.detail_alt1, detailHandler.getExtraSubtitle(0), true);
		ViewUtil.setTextAndVisibility(getView(), R.id.detail_alt2, detailHandler.getExtraSubtitle(1), true);
		ViewUtil.setTextAndVisibility(getView(), R.id.detail_alt3, detailHandler.getExtraSubtitle(2), true);
		ViewUtil.setTextAndVisibility(getView(), R.id.detail_description, detailHandler.description, false);
	}

	// updates visibility of the divider between sections
	private void updateDivider() {
		View divider = findViewById(R.id.detail_divider);
		ViewGroup buttonContainer = (ViewGroup) findViewById(R.id.button_container);

		if (divider != null && buttonContainer != null) {
			// When any of these conditions holds, the divider and button container keep their
			// layout visibility.
			if ((detailHandler.sharing != null && !detailHandler.hasActionSheetData()) ||    // sharing currently displayed
					detailHandler.description == null ||                                     // no description
					detailHandler.hasAudio() ||                                              // audio button
					detailHandler.hasButtons(0)) {                                           // pre buttons
			}
			else if (DisplayUtil.isTablet() && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// tablet portrait: requires special logic
				if (!detailHandler.hasButtons(1)) {                                          // post buttons
					// we don't need the button container, so set its visibility to GONE + show the divider
					buttonContainer.setVisibility(View.GONE);
					divider.setVisibility(View.VISIBLE);
				}
			}
			else {
				// phone + tablet landscape: remove button container + show divider
				buttonContainer.setVisibility(View.GONE);
				divider.setVisibility(View.VISIBLE);
			}
		}
	}

	// if we want legacy sharing: set the sharing data in the SharingView and
	// display it, otherwise ensure it is hidden
	private void updateSharing() {
		SharingView sharingView = (SharingView) getView().findViewById(R.id.detail_sharing);
		if (sharingView != null) {
			// The legacy SharingView is shown only when sharing exists and there is no
			// action-sheet data; otherwise the share action provider covers it.
			if (!detailHandler.hasActionSheetData() && detailHandler.sharing != null) {
				sharingView.setSharing(detailHandler.sharing);
				sharingView.setStyle(0);
				sharingView.setVisibility(View.VISIBLE);
			}
			else {
				sharingView.setVisibility(View.GONE);
			}
		}
	}

	// create pre + post button grids for this item ((pre) includes
	// audio/download buttons if supported)
	private void setupButtons() {
		// Only the pre grid (index 0) gets the audio group; the post grid (index 1) gets null.
		ViewGroup audioGroup = createAudioButtonGroup(detailHandler.hasAudio(), detailHandler.isDownloadable());
		GridLayout preGrid = (GridLayout) getView().findViewById(R.id.detail_pre_buttons);
		GridLayout postGrid = (GridLayout) getView().findViewById(R.id.detail_post_buttons);

		// calculate the appropriate height + spacing for a button
		int buttonHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.button_height);
		int buttonVerticalMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.button_top_margin);

		populateButtonGrid(preGrid, detailHandler.getButtons(0), buttonHeight, buttonVerticalMargin, audioGroup);
		populateButtonGrid(postGrid, detailHandler.getButtons(1), buttonHeight, buttonVerticalMargin, null);

		// ensure the download icon is correct
		updateDownloadIconFromLibrary();
	}

	// basic fade animation for overlay play icon
	private void createFadeAnimation() {
		fadeAnimation = new AlphaAnimation(1f, 0f);
		fadeAnimation.setInterpolator(new AccelerateInterpolator());
		// A 500 ms fade from opaque to transparent, accelerating toward the end.
		fadeAnimation.setDuration(500);
		fadeAnimation.setAnimationListener(new PanelShowAnimationListener(this));
	}

	// plays the AudioTrack associated with this item
	final void playAudio() {
		// Any video is paused first so audio and video do not play together.
		if (videoFragment != null) {
			// pause any video that might be playing (just in case)
			VideoPlayer.getInstance().pausePlayback();
		}

		if (hasAudioPlayer()) {
			// begin playback of the AudioTrack
			getAudioPlayer().play(audioTrack, detailHandler.sharingData);
			getAudioPlayer().show(getActivity());
		}
		else {
			AppUtil.showToast(getActivity(), getString(R.string.error_player_not_ready));
		}
	}

	// requests a download for the AudioTrack associated with this item
	final void onDownloadClicked() {
		// The library's copy of the track is used because it carries the current download state.
		AudioTrack track = AudioLibrary.getAudioTrack(audioTrack);

		if (!DownloadManager.isDownloadSupported()) {
			// first ensure that we have a device capable of downloading
			showDownloadMessage(track, R.string.audioTrackUnableToDownload);
		}
		else {
			// initiate the download based on the track's current state
			switch (track.downloadState) {
			// For a track that is already downloaded or in the queue, the user is sent to the
			// downloads list instead of starting a second download.
			case DOWNLOAD_COMPLETE:
			case DOWNLOAD_PENDING:
			case DOWNLOAD_IN_PROGRESS:
				// the track is already downloaded or downloading, so we navigate
				// to the AudioLibrary
				AudioHandler aHandler = AudioHandler.createHandlerForLoadedAudio();
				aHandler.navigateToDownloads = true;

				aHandler.navigate(getActivity());
				break;
			case ONLINE_FILE:
				// the track is not currently downloaded at all, so we perform that download now...
				AudioLibrary.downloadTrack(track, detailHandler.sharingData);
				// The poster animation runs only when a new download actually starts.
				animatePosterToPlayer();
				break;
			default:
				break;
			}
		}
	}

	// updates the download icon associated with the AudioTrack associated
	// with this item
	private void updateDownloadIconFromLibrary() {
		// This is skipped when the layout has no download icon, e.g. a no-download item.
		if (findViewById(R.id.detail_play_audio_icon_download) != null) {
			updateDownloadIcon(AudioLibrary.getAudioTrack(audioTrack));
		}
	}

	// shows a clone of the poster in a dialog at the original poster's position
	private void animatePosterToPlayer() {
		// grab a clone of the poster for animation
		ImageView srcPoster = (ImageView) getView().findViewById(R.id.detail_artwork);

		ImageView poster = new ImageView(getActivity());
		// The clone reuses the drawable and copies the layout params, so the original poster stays
		// in place.
		poster.setImageDrawable(srcPoster.getDrawable());
		poster.setLayoutParams(new RelativeLayout.LayoutParams(srcPoster.getLayoutParams()));

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) poster.getLayoutParams();

		// get poster params from the container
		ViewGroup posterContainer = (ViewGroup) getView().findViewById(R.id.detail_poster_container);
		android.view.ViewGroup.LayoutParams posterContainerParams = posterContainer.getLayoutParams();

		// set the position of the cloned poster to that of the original poster
		int[] xy = new int[2];
		posterContainer.getLocationInWindow(xy);
		params.leftMargin = xy[0];
		// Window coordinates are shifted by the visible top so they match the full-screen dialog's
		// coordinate space.
		params.topMargin = xy[1] - DisplayUtil.getVisibleTop(posterContainer);

		// set width + height if possible
		if (posterContainerParams.width > 0 || posterContainerParams.height > 0) {
			if (posterContainerParams.width > 0) {
				params.width = posterContainerParams.width;
			}
			if (posterContainerParams.height > 0) {
				params.height = posterContainerParams.height;
			}

			poster.setLayoutParams(params);
		}

		// show the cloned poster in the dialog
		showViewInDialog(poster, xy[1], params.leftMargin, posterContainerParams.height);
	}

	// creates an animation listener
	final Animation.AnimationListener createAnimationListener() {
		return new DismissAnimationListener(this);
	}

	private AudioPlayer getAudioPlayer() {
		return AudioPlayer.getInstance();
	}

	// returns true if the AudioPlayer is available, false otherwise
	private boolean hasAudioPlayer() {
		return getAudioPlayer() != null;
	}

	// registers the castListener
	private void registerCastListener() {
		if (castListener == null) {
			castListener = new CastSessionCallback(this);
			CastUtil.addCallback(castListener);
		}
	}

	// unregisters the castListener
	private void unregisterCastListener() {
		if (castListener != null) {
			CastUtil.removeCallback(castListener);
			castListener = null;
		}
	}

	// load + show video in fullscreen or overlay modes (depends on VideoPlayer
	// state)
	public void showVideoFragment() {
		// The video plays inline unless the player is both detached and suspended; in that case
		// the video handler's own screen is opened.
		if (supportsInlineVideo() && (!VideoPlayer.getInstance().isDetached() || !VideoPlayer.getInstance().isSuspended())) {
			// make sure the fullscreen view isn't already part of the fragment manager
			if (videoFragment != null && !videoFragment.equals(getChildFragmentManager().findFragmentByTag("VideoFragment"))) {
				// configure the video player to display as inline based on form factor
				VideoPlayer.getInstance().setSuspended(isLandscapePhone());
				setOverlayVisible(false);

				// add the video fragment to the fragment manager + execute
				FragmentManager fragmentManager = getChildFragmentManager();
				fragmentManager.beginTransaction().
							   add(R.id.video_fragment_container, videoFragment, "VideoFragment").
							   commit();
				// The transaction runs right away so the fragment exists before any later tag
				// lookup.
				fragmentManager.executePendingTransactions();
			}
		}
		else {
			// video is detached from fragment, so navigate to the Handler...
			videoHandler.navigate(getActivity());
		}
	}

	// (re)show/hide overlay which is only used if fragment supports it
	public void setOverlayVisible(boolean visible) {
		// The overlay is hidden as INVISIBLE rather than GONE, so it keeps its layout space.
		ViewUtil.applyVisibility(findViewById(R.id.video_play_button_overlay), visible, View.INVISIBLE, false);
	}

	// create a new AudioTrack instance for this item
	protected AudioTrack createAudioTrack() {
		AudioTrack track = new AudioTrack();
		track.title = detailHandler.title;
		track.artist = detailHandler.subtitle;
		track.alternativeRows = detailHandler.alternativeRows;
		track.date = detailHandler.date;
		track.setAudioUrl(detailHandler.getAudioUrl());
		// Milliseconds are converted to whole seconds with integer division, e.g. 125999 ms
		// becomes 125 s.
		track.duration = detailHandler.getDurationMsec() / 1000;
		track.downloadable = detailHandler.isDownloadable();
		track.albumArtUrl = detailHandler.getImageUrl(true, DisplayUtil.getSmallestScreenSide());
		track.sapId = detailHandler.getAudioSapId();

		// A fresh track with an UNKNOWN state is treated as online-only.
		if (track.downloadState == AudioTrack.DownloadState.UNKNOWN) {
			// other downloadStates are only valid downloaded tracks, otherwise we assume it is an online file
			track.downloadState = AudioTrack.DownloadState.ONLINE_FILE;
		}

		return track;
	}

	// ------------------------------------------------------------------------
	// begin HandlerFragment overrides
	// ------------------------------------------------------------------------
	@Override
	public int getBackgroundResourceId() {
		return R.color.detail_background_color;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.detail;
	}

	@Override
	public int getSupportedOrientations() {
		int supportedOrientations = super.getSupportedOrientations();

		// Sensor rotation is allowed only for video items in the fullscreen activity that can play
		// inline; everything else uses the base class's orientations.
		return (detailHandler.hasVideo() && getActivity() instanceof FullscreenFragmentActivity && supportsInlineVideo()) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : supportedOrientations;
	}

	@Override
	public void initializeContent() {
		// set the requested orientation (phones only)
		if (!DisplayUtil.isTablet()) {
			// Orientation is forced only on phones.
			getActivity().setRequestedOrientation(getSupportedOrientations());
		}

		// This must come before setupButtons and any listener callback that reads audioTrack.
		audioTrack = createAudioTrack();

		// resize the poster (before 4.2 on portrait phones, the poster moves into the action bar spacer)
		resizePoster();

		loadArtwork();

		setupVideo();

		bindTextFields();

		updateDivider();
		updateSharing();
		setupButtons();

		setTitle(detailHandler.getHeaderTitle());
		refreshOptionsMenu();
		showContent();
	}

	@Override
	public boolean onBackKeyPressed() {
		// allow our videoFragment to handle the back key press
		return videoFragment != null ? videoFragment.onBackKeyPressed() : false;
	}

	// ------------------------------------------------------------------------
	// begin Fragment overrides
	// ------------------------------------------------------------------------
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		TCAShareActionProvider.setup(getActivity(), menu, detailHandler != null ? detailHandler.sharingData : null, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		setBackgroundResource(getBackgroundResourceId());

		// listen for download state change events
		AudioLibrary.addListener(this);

		return view;
	}

	@Override
	public void onDestroyView() {
		// remove download state change listener
		AudioLibrary.removeListener(this);

		super.onDestroyView();
	}

	// ------------------------------------------------------------------------
	// begin overrides
	// ------------------------------------------------------------------------
	@Override
	public void onLibraryChanged() {
		// check if the audioTrack changed its download state, update button if
		// so
		if (audioTrack != null) {
			updateDownloadIcon(AudioLibrary.getAudioTrack(audioTrack));
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Cast callbacks are dropped while paused and re-added in onResume.
		unregisterCastListener();

		// ensure the video fragment is removed if it has yet to be removed
		if (videoFragment != null) {
			// Any inline video fragment is detached while paused.
			videoFragment.removeFragment();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// update download status in case it has changed
		updateDownloadIconFromLibrary();

		registerCastListener();

		// if we have an active video session, resume it
		if (shouldResumeVideo()) {
			showVideoFragment();
		}
	}

	@Override
	public void onTabActive(boolean active) {
		super.onTabActive(active);

		// This mirrors onResume/onPause for tab switches, which do not trigger those lifecycle
		// calls.
		if (active) {
			// update download status in case it has changed
			updateDownloadIconFromLibrary();

			// register listener for ChromeCast events
			registerCastListener();

			// if we have an active video session, resume it
			if (shouldResumeVideo()) {
				showVideoFragment();
			}
		}
		else {
			// unregister listener for chromecast events
			unregisterCastListener();

			// remove the video fragment if there is one
			if (videoFragment != null) {
				videoFragment.removeFragment();
			}
		}
	}

	// ------------------------------------------------------------------------
	// begin AudioLibraryListener overrides
	// ------------------------------------------------------------------------
	@Override
	public void onTrackUpdated(AudioTrack updatedTrack) {
		// Update the download icon if we are tracking the passed track.
		if (updatedTrack.matches(audioTrack)) {
			updateDownloadIcon(updatedTrack);
		}
	}
}
