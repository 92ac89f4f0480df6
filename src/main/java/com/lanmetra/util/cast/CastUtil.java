/*
 * Static hub for casting. initialize configures the cast manager and registers the device,
 * application, playback and session listeners. castMedia then decides whether to resume, reject,
 * defer or load a request; loading goes through a header fetch whose callback supplies the content
 * type. Shared static state links these steps: mediaType and seekIncrement come from the selected
 * device, pendingCast holds a request until the receiver connects or loading settles, and
 * pendingPosition holds a seek target. Custom metadata keys let buildHandler rebuild a local
 * handler from remote media and let isSenderThisDevice tell whether this install started the cast.
 */
package com.lanmetra.util.cast;

import android.content.Context;
import android.net.Uri;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;

import com.google.android.gms.common.images.WebImage;
import com.lanmetra.thechurchapp.CastActivity;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.PlayTrackingData;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.dataObjects.MediaSet;
import com.lanmetra.thechurchapp.handlers.audio.AudioHandler;
import com.lanmetra.thechurchapp.handlers.audio.AudioTrack;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.video.VideoHandler;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.AppUtil;
import com.lanmetra.util.NetUtil;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.TextUtil;
import com.lanmetra.util.http.HeaderRequest;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CastUtil {
    public static String TAG = "CastUtil";
    /**
     * Set by CastDeviceListener. It stays NONE until a device is selected, so supportsMediaType
     * rejects every type before then.
     */
    enum MediaType {NONE, AUDIO, VIDEO, AUDIO_VIDEO}
    static MediaType mediaType = MediaType.NONE;
    // capability flags checked against the selected cast device
    static int[] audioVideoDeviceTypes = new int[]{4, 1};
    static int[] audioDeviceTypes = new int[]{4};
    static int[] videoDeviceTypes = new int[]{1};

    /**
     * Set by castMedia and replayed by ApplicationListener; matchesCurrentMedia also consults it.
     * It is cleared by isCasting when nothing is casting, or by getPlaybackState on state 4.
     */
    static PendingCast pendingCast = null;
    /**
     * Target of the last seekTo, or -1 for none. getPlaybackPosition reports it instead of the
     * live position until getPlaybackState sees a state other than 4.
     */
    private static int pendingPosition = -1;
    /**
     * Default step until a device is selected; CastDeviceListener then sets 0.02 for audio-only
     * devices and 0.05 for all others.
     */
    static double seekIncrement = 0.05;

    public static class PendingCast {
        public String url;
        public com.google.android.gms.cast.MediaMetadata metadata;
        public boolean autoplay;
        public int startPosition;

        public PendingCast(String url, com.google.android.gms.cast.MediaMetadata metadata, boolean autoplay, int startPosition) {
            this.url = url;
            this.metadata = metadata;
            this.autoplay = autoplay;
            this.startPosition = startPosition;
        }
    }

    /**
     * Image widths in pixels, read from resources when the class loads, so the app context must
     * exist by then. Index 0 is the small size and index 1 the large; image lists are matched to
     * these sizes by position.
     */
    public static final int[] imageSizes = {
            TheChurchApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.cast_image_small),
            TheChurchApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.cast_image_large)
    };

    private static final com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl deviceListener = new CastDeviceListener();
    private static final com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl applicationListener = new ApplicationListener();
    /**
     * The registered CastCallback wraps a PlaybackTracker, whose onCastErrorWillShowDialog returns
     * false, so this instance never shows the retry dialog.
     */
    private static final CastCallback castCallback = new CastCallback(new PlaybackTracker());
    /**
     * Package-visible so SessionListener can unregister this same instance after its first
     * availability event.
     */
    static final com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl sessionListener = new SessionListener();

    /**
     * Type 1 stores the subtitle under SUBTITLE and every other type stores it under ARTIST.
     * buildHandler reads these keys back the same way, so both methods must change together.
     */
    public static com.google.android.gms.cast.MediaMetadata buildMediaMetadata(int mediaType, String title, String subtitle, ImageSet images, PlayTrackingData playTrackingData, SharingData sharingData) {

        com.google.android.gms.cast.MediaMetadata metadata = new com.google.android.gms.cast.MediaMetadata(mediaType);

        if (title != null) metadata.putString("com.google.android.gms.cast.metadata.TITLE", title);
        if (subtitle != null) metadata.putString(mediaType == 1 ? "com.google.android.gms.cast.metadata.SUBTITLE" : "com.google.android.gms.cast.metadata.ARTIST", subtitle);
        // Gives one WebImage per entry of imageSizes for which the set yields a URL, in
        // small-then-large order.
        ArrayList<WebImage> images2 = toWebImageList(images);
        if (images2 != null) {
            for (WebImage image : images2) {
                metadata.addImage(image);
            }
        }
        // Always tags the cast with this install's ID, so isSenderThisDevice can recognise casts
        // started here.
        metadata.putString("sapSenderUID", AppUtil.getUserInstallId());
        if (playTrackingData != null) metadata.putString("sapPlayTracking", playTrackingData.toJson());
        if (sharingData != null) metadata.putString("sapSharing", SharingData.serialize(sharingData));

        return metadata;
    }

    /**
     * Reverses toWebImageList: the i-th image gets width imageSizes[i]. A third or later image is
     * dropped, and images whose URL fails to parse are skipped.
     */
    private static ImageSet toImageSet(List<WebImage> images) {

        if (images == null) return null;
        ImageSet imageSet = new ImageSet();

        for (int i=0; i<images.size() && i<imageSizes.length; i++) {
            Uri uri = images.get(i).getUrl();
            java.net.URL url = NetUtil.parseUrl(uri.toString());
            if (url != null) imageSet.addItem(url, imageSizes[i], null);
        }

        return imageSet;
    }

    private static ArrayList<WebImage> toWebImageList(ImageSet imageSet) {

        // A null set gives null, while a set with no usable URLs gives an empty list.
        if (imageSet == null) return null;

        ArrayList<WebImage> list = new ArrayList<WebImage>();

        for (int width : imageSizes) {
            Uri uri = TextUtil.toUri(imageSet.getOptimalUrlForWidth(width));
            if (uri != null) list.add(new WebImage(uri));
        }

        return list;
    }

    /**
     * Must run before the helpers that rely on getCastManager. The four consumers are added only
     * when initialize returns a manager.
     */
    public static void initialize() {

        String appId = StringUtils.isNotEmpty("") ? "" : "CC1AD845";
        com.google.android.libraries.cast.companionlibrary.cast.CastConfiguration castOptions = new com.google.android.libraries.cast.companionlibrary.cast.CastConfiguration.Builder(appId)
                .setTargetActivity(CastActivity.class)
                .e()
                .b()
                .c()
                .d()
                .a(true)
                .a(5, true)
                .a(1, true)
                .a(4, true)
                .a(15)
                .build();

        com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager castManager = com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager.initialize(TheChurchApp.getAppContext(), castOptions);

        if (castManager != null) {
            castManager.addVideoCastConsumer(deviceListener);
            castManager.addVideoCastConsumer(applicationListener);
            castManager.addVideoCastConsumer(castCallback);
            castManager.addVideoCastConsumer(sessionListener);
        }
    }

    /**
     * Returns null instead of throwing when getInstance fails, so callers that check for null just
     * do nothing.
     */
    public static com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager getCastManager() {
        com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager castManager = null;
        try {
            castManager = com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager.getInstance();
        } catch (Exception e) { }
        return castManager;
    }

    /**
     * Requires that initialize has produced a manager; the result of getCastManager is used
     * without a null check.
     */
    public static void addCallback(com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl listener) {
        getCastManager().addVideoCastConsumer(listener);
    }

    public static void removeCallback(com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl listener) {
        getCastManager().removeVideoCastConsumer(listener);
    }

    /**
     * A request of type 3 needs an AUDIO or AUDIO_VIDEO device, type 1 needs VIDEO or AUDIO_VIDEO,
     * and any other type is unsupported. Example: an audio-only device accepts 3 and rejects 1.
     */
    public static boolean supportsMediaType(int mediaType) {

        switch (mediaType) {
            case 3:
                return (CastUtil.mediaType == MediaType.AUDIO || CastUtil.mediaType == MediaType.AUDIO_VIDEO);
            case 1:
                return (CastUtil.mediaType == MediaType.VIDEO || CastUtil.mediaType == MediaType.AUDIO_VIDEO);
            default:
                return false;
        }
    }

    public static void addMediaRouteButton(Menu menu, Context context) {

        // The menu is inflated only when the route item is missing, so calling this on every menu
        // creation adds no duplicate buttons. The context must be an ActionBarActivity.
        if (menu.findItem(R.id.media_route_menu_item) == null) {
            // inflate menu item and set up the callbacks
            ((ActionBarActivity) context).getMenuInflater().inflate(R.menu.cast_player_menu, menu);
            getCastManager().addMediaRouterButton(menu, R.id.media_route_menu_item);
        }
    }

    public static void loadMedia(String url, com.google.android.gms.cast.MediaMetadata metadata, boolean autoplay, int startPoint) {

        castMedia(new PendingCast(url, metadata, autoplay, startPoint));
    }

    /**
     * For each request it does one of four things. It defers while casting but no remote player
     * exists, and resumes when the same media is already loaded. It fails with code 2100 for a
     * type the device can't play. Otherwise it remembers the request and fetches its headers so
     * CastLoadCallback can load it.
     */
    static void castMedia(final PendingCast request) {

        if (request != null) {

            // isCasting runs first. When nothing is connected, it clears any old pendingCast
            // before a later branch stores a new one.
            if (isCasting() && getCastManager() != null && getCastManager().getRemoteMediaPlayer() == null) {

                pendingCast = request;

            } else {
                try {
                    // A null URL means act on whatever is loaded. With a URL, only a match against
                    // the remote content ID counts; the pending request is not checked.
                    if (getCastManager().isRemoteMediaLoaded() && (request.url == null || matchesSession(request.url))) {

                        if (getCastManager().isRemoteMediaLoaded() && getCastManager().isRemoteMediaPaused() && request.autoplay) {
                            getCastManager().play();
                        }

                    } else if (request.metadata != null && !supportsMediaType(request.metadata.getMediaType())) {

                        // Uses the same code as a missing Content-Type in CastLoadCallback, so
                        // both failures take one path through the manager.
                        getCastManager().onFailed(R.string.error_something_went_wrong, 2100);

                    } else {

                        pendingCast = request;

                        // Loading continues asynchronously in CastLoadCallback once the headers
                        // arrive; pendingCast stays set meanwhile.
                        new HeaderRequest(new CastLoadCallback(request)).fetch(request.url);
                    }
                } catch (Exception e) {
                    // Any exception, including one from a null manager, drops the request after
                    // logging.
                    Log.d(TAG, "unable to cast media");
                }
            }
        }
    }

    public static boolean matchesSession(String url) {

        return matchesCurrentMedia(url, false);
    }

    /**
     * Matches against the remote content ID or, when checkPending is set and the pending request
     * has a URL, against that URL instead. Example: remote a, pending b, url b gives true with
     * checkPending and false without. url must not be null.
     */
    public static boolean matchesCurrentMedia(String url, boolean checkPending) {

        String matchUrl = getRemoteMediaInfo() != null ? getRemoteMediaInfo().getContentId() : null;

        if (checkPending && pendingCast != null && pendingCast.url != null) {
            matchUrl = pendingCast.url;
        }

        return matchUrl != null && url.equals(matchUrl);
    }

    public static com.google.android.gms.cast.MediaInfo getRemoteMediaInfo() {
        com.google.android.gms.cast.MediaInfo remoteMediaInfo = null;

        try {
            remoteMediaInfo = getCastManager().getRemoteMediaInformation();
        } catch (Exception ignored) {
        }

        return remoteMediaInfo;
    }

    public static String getDeviceName() {
        return getCastManager() != null ? getCastManager().getDeviceName() : null;
    }

    public static int getMediaDuration() {
        long duration = -1;

        try {
            duration = getCastManager().getMediaDuration();
        } catch (Exception ignored) {
        }

        // Returns -1 when the manager fails; a long duration is cut to int.
        return (int) duration;
    }

    public static int getPlaybackPosition() {
        long position = 0;

        try {
            // Example: after seekTo(30000) this returns 30000 until a status update with a state
            // other than 4 clears pendingPosition; after that the manager's live position is used.
            // Failures give 0.
            position = pendingPosition > -1 ? pendingPosition : getCastManager().getCurrentMediaPosition();
        } catch (Exception ignored) {
        }

        return (int) position;
    }

    /**
     * Returns 0 without a manager. It also changes pending state: any state other than 4 drops a
     * pending seek target, while state 4 drops the pending cast.
     */
    public static int getPlaybackState() {
        int state = 0;

        if (getCastManager() != null) {
            state = getCastManager().getPlaybackStatus();

            if (state != 4) {
                pendingPosition = -1;
            } else {
                pendingCast = null;
            }
        }
        return state;
    }

    public static PlayTrackingData getPlayTrackingData() {
        // Parses the JSON that buildMediaMetadata stored under sapPlayTracking; gives null when no
        // media is loaded remotely.
        return getRemoteMediaInfo() != null ? PlayTrackingData.fromJson(getRemoteMediaInfo().getMetadata().getString("sapPlayTracking")) : null;
    }

    public static void seekTo(int position) {
        try {
            // Stored before seeking, so positions reported while the seek settles show the target.
            pendingPosition = position;
            getCastManager().seek(position);
        } catch (Exception ignored) {
        }
    }

    public static double getSeekIncrement() {
        return seekIncrement;
    }

    public static void togglePlayback() {
        try {
            getCastManager().togglePlayback();
        } catch (Exception ignored) {
        }
    }

    /**
     * Side effect: when no device is connected and no session has started, pendingCast and
     * pendingPosition are cleared, so a stale request or seek can't be replayed into a later
     * session.
     */
    public static boolean isCasting() {
        boolean isCasting = isDeviceConnected() || isSessionStarted();

        if (!isCasting) {
            pendingCast = null;
            pendingPosition = -1;
        }

        return isCasting;
    }

    public static boolean isDeviceConnected() {
        return getCastManager() != null && getCastManager().isConnected();
    }

    public static boolean isSessionStarted() {
        return getCastManager() != null && getCastManager().g();
    }

    public static boolean isSenderThisDevice() {

        // True only when the remote sapSenderUID equals this install's ID, that is, for media
        // whose metadata buildMediaMetadata built on this install. False when no media is loaded
        // remotely.
        return getRemoteMediaInfo() != null ? AppUtil.getUserInstallId().equals(getRemoteMediaInfo().getMetadata().getString("sapSenderUID")) : false;
    }

    public static boolean isRemotePlaying() {
        boolean playing = false;
        try {
            playing = getCastManager().isRemoteMediaPlaying();
        } catch (Exception ignored) {
        }

        return playing;
    }

    public static boolean isSeekSupported() {
        // Asks isCommandSupported about media command flag 2.
        return isCommandSupported(2L);
    }

    /**
     * Any failure along the chain, such as no manager, player or status, counts as unsupported.
     */
    public static boolean isCommandSupported(long command) {

        try {
            return getCastManager().getRemoteMediaPlayer().getMediaStatus().isMediaCommandSupported(command);
        } catch (Exception ignore) { }
        return false;
    }

    /**
     * Rebuilds a local handler from the remote media. Type 3 gives an AudioHandler with a
     * one-track playlist, type 1 gives a VideoHandler, and other types or no remote media give
     * null.
     */
    public static ActionHandler buildHandler() {

        NavigationHandler handler = null;
        if (CastUtil.getRemoteMediaInfo() != null) {

            // Reads back the keys that buildMediaMetadata writes; images are matched to sizes by
            // position, as in toImageSet.
            int mediaType = CastUtil.getRemoteMediaInfo().getMetadata().getMediaType();
            URL url = NetUtil.parseUrl(CastUtil.getRemoteMediaInfo().getContentId());
            String title = CastUtil.getRemoteMediaInfo().getMetadata().getString("com.google.android.gms.cast.metadata.TITLE");
            String subtitle = CastUtil.getRemoteMediaInfo().getMetadata().getString(mediaType == 1 ? "com.google.android.gms.cast.metadata.SUBTITLE" : "com.google.android.gms.cast.metadata.ARTIST");
            ImageSet images = toImageSet(CastUtil.getRemoteMediaInfo().getMetadata().getImages());
            PlayTrackingData playTrackingData = PlayTrackingData.fromJson(CastUtil.getRemoteMediaInfo().getMetadata().getString("sapPlayTracking"));
            SharingData sharingData = SharingData.deserialize(CastUtil.getRemoteMediaInfo().getMetadata().getString("sapSharing"));

            switch (mediaType) {

                case 3:

                    AudioHandler audioHandler = AudioHandler.createHandlerForLoadedAudio();
                    AudioTrack track = new AudioTrack();
                    track.title = title;
                    track.artist = subtitle;
                    track.media = new MediaSet();
                    track.media.addItem(url, (String)null);
                    track.media.getAudioMediaItem().downloadable = false;
                    track.media.getAudioMediaItem().images = images;
                    track.playTrackingData = playTrackingData;

                    ArrayList<AudioTrack> playlist = new ArrayList<AudioTrack>();
                    playlist.add(track);
                    // The single remote track replaces the handler's playlist, and sharing data
                    // comes from the sapSharing key.
                    audioHandler.playlist = playlist;
                    audioHandler.sharingData = sharingData;
                    handler = audioHandler;
                    break;

                case 1:

                    handler = new VideoHandler.VideoHandlerBuilder(url)
                            .withCastTitle(title)
                            .withCastSubtitle(subtitle)
                            .withCastImages(images)
                            .withTitle(title)
                            .withPlayTrackingData(playTrackingData)
                            .withSharingData(sharingData)
                            .build();

                    break;
            }
        }

        return handler;
    }
}
