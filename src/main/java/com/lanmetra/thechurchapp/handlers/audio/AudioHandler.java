/*
 * Plays a list of audio tracks through the shared AudioPlayer and opens a now-playing screen for
 * them. loadData either fetches a feed when feedUri is set, and FeedLoaded then starts playback
 * once data exists, or marks the data complete and plays the list the handler already holds. The
 * start index comes from the serialized selectedIndex or, when that is still -1, from the second
 * word of the handler name. writeToParcel and readFromParcel must keep the same order: two flag
 * bytes, the sharing data string, then the JSON of the exposed fields.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.TextUtil;

import java.util.List;

public class AudioHandler extends NavigationHandler {
    private static final String TAG = "AudioHandler";

    @Expose public List<AudioTrack> playlist;
    /**
     * Serialized as "selectedIndex"; -1 means no index has been chosen yet.
     */
    @Expose @SerializedName("selectedIndex") public int playlistPosition;
    /**
     * Created on first use by getFragment and reused afterwards.
     */
    protected HandlerFragment fragment = null;
    public boolean autoPlay = false;
    public boolean navigateToDownloads = false;
    public SharingData sharingData = null;
    
    public AudioHandler() {
        super();
        // -1 makes getOriginalPlaylistPosition fall back to parsing the handler name.
        this.playlistPosition = -1;
        this.type = HandlerType.PlayAudio;
    }
    
    public static AudioHandler createHandlerForLoadedAudio() {
        // The cast relies on the factory returning an AudioHandler for the "audio" key; no feed
        // URI is given.
        AudioHandler handler = (AudioHandler)NavigationHandler.CreateHandler("audio", (Uri)null);
        return handler;
    }
    
    /**
     * Example: the name "Sermon 2" splits into ["Sermon", "2"] and yields 2, while a one-word name
     * or an empty name yields 0.
     */
    private int getOriginalPlaylistPosition() {
        int result = 0;

        if (this.playlistPosition >= 0) {
            // if the position already got populated, use it
            result = this.playlistPosition;
        } else {
            // else try extracting from handler title, in which position data is stored as e.g. "Sermon 2"
            String handlerName = this.getHandlerName();
            if (handlerName != null && !handlerName.equals("")) {
                // Splits on single spaces, so in "Sermon  2" (two spaces) component 1 is the empty
                // string.
                String[] handlerTitleComponents = handlerName.split(" ");
                if (handlerTitleComponents != null && handlerTitleComponents.length > 1) {
                    String positionString = handlerTitleComponents[1].trim();
                    result = TextUtil.parseIntOrZero(positionString);
                }
            }
        }

        return result;
    }
    
    @Override
    public void FeedLoaded(String result) {
        // The superclass runs first so that hasData reflects the feed just parsed.
        super.FeedLoaded(result);
        if (hasData()) {
            // If the audio data has been loaded, start playing it
            this.startPlayingPlaylist();
        }
    }
    
    @Override
    public HandlerFragment getFragment() {
        if (this.fragment == null) {
            this.fragment = new NowPlayingFragment(this);
        }
        return this.fragment;
    }
    
    @Override
    public Intent getIntent(Context context) {
        Intent intent = new Intent(context, NowPlayingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                         Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The handler itself travels as the parcelable extra, so it relies on writeToParcel and
        // readFromParcel round-tripping.
        intent.putExtra("keyHandlerParcel", this);
        return intent;
    }
    
    @Override
    public FeedParser getParser() {
        return new AudioParser();
    }
    
    @Override
    public boolean loadData() {
        // raise the play flag and take the position from the handler's title if it isn't set yet
        this.autoPlay = true;
        // Must run before startPlayingPlaylist, which passes this index to the player.
        this.playlistPosition = this.getOriginalPlaylistPosition();
        
        // Either load data with a feed uri available or start playing from this object's resident playlist, as available
        if (this.feedUri != null) {
            this.loadData(feedUri.toString());
        } else {
            // With no feed to fetch, the held playlist counts as the complete data.
            this.dataState = ActionHandler.DataState.DOWNLOAD_COMPLETE;
            if (playlist != null && !playlist.isEmpty()) {
                this.startPlayingPlaylist();
            }
            HandlerFragment fragment = this.getFragment();
            // Only refreshes the fragment once it has a view to fill.
            if(fragment != null && fragment.getView() != null) {
                fragment.initializeContent();
            }
        }
        
        return true;
    }
    
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        this.autoPlay = in.readByte() == 1;
        this.navigateToDownloads = in.readByte() == 1;
        this.sharingData = SharingData.deserialize(in.readString());
        // Restores playlist and selectedIndex from the JSON that writeToParcel writes last.
        this.parseJson(in.readString());
    }

    /**
     * Returns true only when the player instance exists and the playlist has at least one track.
     */
    public boolean startPlayingPlaylist() {
        boolean hasFeedData = false;
        
        int playlistCount = (playlist != null ? playlist.size() : 0);
        Log.d(TAG, String.format("Tracks: %d, current Track: %d", playlistCount, playlistPosition));

        AudioPlayer player = AudioPlayer.getInstance();
        if (player != null) {
            // The playlist is handed over even when it is empty or null, replacing whatever the
            // player held.
            player.setPlaylist(playlist);
            if (playlistCount > 0) {
                player.startPlaylistAtPosition(playlistPosition, sharingData);
                player.updatePlaylistShuffle();
                hasFeedData = true;
            }
            else {
                Log.e(TAG, "this.startPlayingPlaylist(): playlist is empty");
            }
        } else {
            Log.e(TAG, "this.startPlayingPlaylist(): no player service");
        }
        return hasFeedData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte)(this.autoPlay ? 1 : 0));
        dest.writeByte((byte)(this.navigateToDownloads ? 1 : 0));
        // A null string is written when there is no sharing data.
        dest.writeString(this.sharingData != null ? SharingData.serialize(this.sharingData) : null);
        dest.writeString(this.toJson());
    }
}
