/*
 * Lists the playlist as numbered rows with titles and marks the row whose index equals the
 * player's playlist position. The list's hash is stored at construction so callers can check
 * whether a list matches the one the adapter was built with.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.ViewUtil;

import java.util.List;

public class NowPlayingPlaylistAdapter extends ArrayAdapter<AudioTrack> {
    private static final int LAYOUT = R.layout.now_playing_playlist_row;
    private static final int PLAYING_INDICATOR = R.id.row_playing_indicator;
    private static final int TRACK_NUMBER = R.id.row_track_number;
    private static final int TRACK_TITLE = R.id.row_track_title;

    /**
     * List.hashCode depends on the elements in order, so a different list holding equal tracks in
     * the same order also matches.
     */
    private int dataSourceHash = 0;

    /**
     * Compare stored data source hash with one provided
     * @param hash hash of a data source
     * @return True if hashes match, false, if not
     */
    public boolean dataSourceMatchesHash(int hash) {
        return hash == this.dataSourceHash;
    }

    public NowPlayingPlaylistAdapter(Context context, List<AudioTrack> audioItems) {
        super(context, LAYOUT, audioItems);

        dataSourceHash = audioItems.hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AudioTrack track = getItem(position);

        View row = convertView;

        // Recycled rows are reused; a row is inflated only when none is passed in.
        if (row == null) {
            row = ViewUtil.inflateLayout(LAYOUT, null, getContext());
        }

        // see what track is currently playing
        AudioPlayer player = AudioPlayer.getInstance();
        int playingPosition = player.getPlaylistPosition();

        // Numbers are 1-based, so position 0 shows "1"; the indicator is visible only on the row
        // equal to the player's playlist position.
        ViewUtil.setTextAndVisibility(row, TRACK_NUMBER, Integer.toString(position+1), false);
        ViewUtil.setTextAndVisibility(row, TRACK_TITLE, track.title, false);
        ViewUtil.setVisible(row.findViewById(PLAYING_INDICATOR), position == playingPosition);

        return row;
    }
}
