/*
 * Shows the shared video player's surface, playback controls and a retry layout, and keeps them in
 * step with the player. bindPlayer registers the view and its controls as listeners and the view
 * as surface requester; unbindPlayer undoes all three. When the player requests a surface, the
 * view hooks the player into its SurfaceHolder callbacks, so surface creation drives media
 * preparation. State notifications update the cached type and state that pick which of the error
 * layout or surface is visible, while size notifications and layout changes refit the surface to
 * the view.
 */
package com.lanmetra.thechurchapp.handlers.video;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.DisplayUtil;
import com.lanmetra.util.PlaybackTarget;
import com.lanmetra.util.PlayerState;
import com.lanmetra.util.ViewUtil;

/**
 * View to handle display of the video surface, controls and error state
 *
 */
public class VideoPlayerView extends RelativeLayout implements VideoPlayer.SurfaceRequestListener, VideoPlayer.VideoPlayerListener
{
	private VideoControlsView controlsView = null;
	private ViewGroup frameContainer = null;
	private ViewGroup surfaceContainer = null;
	private SurfaceView surfaceView = null;
	private LinearLayout errorLayout = null;

	/**
	 * Cached from the singleton in init, then updated only through onPlayerStateChanged.
	 */
	private PlaybackTarget playerType;
	private PlayerState playerState;

	private boolean hasSurface = false;

	public VideoPlayerView(Context context)
	{
		super(context);
		this.init(context, null, 0);
	}
	
	/**
	 * For local playback exactly one of error layout and surface is visible; while casting both
	 * are hidden.
	 */
	private void updateViewState()
	{
		this.setErrorVisible(this.playerType == PlaybackTarget.Local && this.playerState == PlayerState.Error);
		this.setSurfaceVisible(this.playerType == PlaybackTarget.Local && this.playerState != PlayerState.Error);
	}

	private void init(Context context, AttributeSet attrs, int defStyle)
	{
		// init frame
		ViewUtil.inflateLayout(R.layout.video, this, context);

		// init player state
		this.playerType = VideoPlayer.getInstance().getPlayerType();
		this.playerState = VideoPlayer.getInstance().getPlayerState();

		// init containers
		this.frameContainer = (ViewGroup)this.findViewById(R.id.video_frame);
		this.surfaceContainer = (ViewGroup)this.frameContainer.findViewById(R.id.video_surface_container);
		this.surfaceView = (SurfaceView)this.frameContainer.findViewById(R.id.video_surface);
		this.errorLayout = (LinearLayout)this.findViewById(R.id.error_try_again);

		// init controls view
		this.controlsView = (VideoControlsView)findViewById(R.id.video_controls_view);

		// init retry button
		Button tryAgainButton = (Button)this.errorLayout.findViewById(R.id.try_again_button);
		// The retry listener is attached only if the error layout contains the button.
		if (tryAgainButton != null)
		{
			tryAgainButton.setOnClickListener(new TryAgainClickListener(this));
		}

		this.updateViewState();
	}

	// lets the retry listener toggle the error layout
	static void setErrorVisible(VideoPlayerView view, boolean visible)
	{
		view.setErrorVisible(visible);
	}

	private void setErrorVisible(boolean visible)
	{
		ViewUtil.setVisible(this.errorLayout, visible);
	}

	private void setSurfaceVisible(boolean visible)
	{
		ViewUtil.setVisible(this.surfaceContainer, visible);
	}

	@Override
	public void onBufferUpdate(int percent)
	{
	}

	@Override
	public void onVideoSizeChanged(int width, int height)
	{
		// apply scaling to get correct size for this request
		ViewGroup.LayoutParams layout = this.surfaceView.getLayoutParams();
		layout.width = width;
		layout.height = height;

		// if size is bogus, use 16:9 and screen width
		if (layout.width <= 0 && layout.height <= 0)
		{
			// Only when both sides are zero or less; for example a 1080-pixel-wide screen gives
			// 1080 by 607, since 1080 * 9 / 16 = 607.5 truncates. A size like 0 by 480 passes
			// through unchanged.
			layout.width = DisplayUtil.getDisplayMetrics().widthPixels;
			layout.height = (int)(layout.width * (9f / 16f));
		}

		// Until this view has a measured size, the raw or fallback size is only written into the
		// surface's layout params and no fixed buffer size is set.
		if (this.getWidth() > 0 && this.getHeight() > 0)
		{
			layout = ViewUtil.applyScaleMode(layout, this.getWidth(), this.getHeight(), ViewUtil.ScaleMode.FIT);
			this.surfaceView.getHolder().setFixedSize(layout.width, layout.height);
		}
	}

	@Override
	public void onProgressChanged(int lastPosition, int trackLength)
	{
	}

	@Override
	public void onPlayerStateChanged(VideoPlayer player, PlayerState playerState)
	{
		// The type is read from the player because state notifications carry only the state.
		this.playerType = player.getPlayerType();
		this.playerState = playerState;
		this.updateViewState();
	}

	@Override
	public void onSeekComplete(VideoPlayer player)
	{
	}

	/**
	 * Binding twice is harmless: addListener keys each listener by class and hash code and skips
	 * keys already present.
	 */
	public void bindPlayer(VideoPlayer player)
	{
		player.addListener(this);
		player.addListener(this.controlsView);
		player.setSurfaceRequester(this);
	}

	public void unbindPlayer(VideoPlayer player)
	{
		player.removeListener(this);
		player.removeListener(this.controlsView);
		player.setSurfaceRequester(null);
	}

	@Override
	public void onSurfaceRequested(VideoPlayer player)
	{
		// Once registered, the player's surfaceCreated prepares the media when its state is Idle,
		// or attaches the new display to an existing media player.
		SurfaceHolder holder = this.surfaceView.getHolder();
		holder.removeCallback(player);
		holder.addCallback(player);

		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		if (this.frameContainer != null)
		{
			// Re-adding at index 0 puts the frame first among this layout's children, ahead of the
			// controls and error layout, and detaches and reattaches the surface view it holds.
			this.removeView(this.frameContainer);
			this.addView(this.frameContainer, 0);
		}
	}

	public VideoControlsView getControlsView()
	{
		return this.controlsView;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);

		// Layout changes are ignored while the cached state is Preparing or Prepared; otherwise
		// the surface is refit to the holder's current frame, and an empty frame yields the 16:9
		// fallback.
		if (changed && this.playerState != PlayerState.Preparing && this.playerState != PlayerState.Prepared)
		{
			Rect bounds = this.surfaceView.getHolder().getSurfaceFrame();
			if (bounds == null)
			{
				// A holder with no surface behind it (a test runner's stand-in) gives no frame: same as an empty one.
				bounds = new Rect();
			}
			this.onVideoSizeChanged(bounds.width(), bounds.height());
		}
	}
}
