package com.lanmetra.thechurchapp.handlers.audio;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.TextFormatUtil;
import com.lanmetra.util.ViewUtil;

/**
 * The DOWNLOADS tab of Now Playing. Lists the library's tracks with their download state. A tap
 * plays the track and turns the pager to the NOW PLAYING tab; a track's delete button marks it
 * DELETED and hides it. Marked tracks are purged (files and saved state) when the tab stops being
 * the active one or the screen is left.
 */
public class NowPlayingDownloadsFragment extends Fragment implements AdapterView.OnItemClickListener, AudioLibrary.AudioLibraryListener {
    /**
     * Set only between onCreateView and onDestroyView. Every use checks for null or runs inside
     * that span.
     */
    private View rootView = null;
    private DownloadsAdapter adapter = null;

    public NowPlayingDownloadsFragment() {
        super();
    }

    /**
     * Returns null before the view exists or after it is destroyed.
     */
    final View findViewById(int id) { return null != rootView ? rootView.findViewById(id) : null; }

    /**
     * Told by the host whether the pager now shows this tab.
     */
    public void notifyActive(boolean isActive) {
        if (isActive) {
            // Rebuilt on becoming active, so changes made while the tab was hidden show up.
            updateContent();
        } else {
            // Moving off the tab removes the files and saved state of the marked tracks.
            AudioLibrary.purgeDeletedTracks();
        }
    }

    final void deleteTrack(AudioTrack track) {
        // A running download is cancelled first; the library drops the track when the cancel
        // arrives, as it is marked DELETED by then. Any other track is only marked here.
        if (track.downloadState == AudioTrack.DownloadState.DOWNLOAD_PENDING || track.downloadState == AudioTrack.DownloadState.DOWNLOAD_IN_PROGRESS) {
            AudioLibrary.deleteTrack(track, false);
        }
        track.downloadState = AudioTrack.DownloadState.DELETED;
        // Refreshing here hides the track at once, without waiting for a library callback.
        updateContent();
    }

    private void updateContent() {
        // Does nothing while the view does not exist.
        if (null != adapter) {
            // Notifications are off during clear and add, so the list redraws once.
            // notifyDataSetChanged turns them back on.
            adapter.setNotifyOnChange(false);
            adapter.clear();
            for (AudioTrack track : AudioLibrary.getAudioTracks()) {
                // tracks marked for deletion are hidden until they are purged
                if (track.downloadState != AudioTrack.DownloadState.DELETED) {
                    adapter.add(track);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    // Fragment callbacks
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the view.
        rootView = inflater.inflate(R.layout.now_playing_downloads, container, false);

        adapter = new DownloadsAdapter(getActivity());
        ListView list = (ListView)findViewById(R.id.nowplaying_downloads_list);
        list.setAdapter(adapter);
        list.setEmptyView(findViewById(R.id.nowplaying_downloads_empty));
        list.setOnItemClickListener(this);

        // Registered for the life of the view and removed in onDestroyView.
        AudioLibrary.addListener(this);
        updateContent();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // leaving the screen also purges the tracks marked for deletion
        AudioLibrary.purgeDeletedTracks();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered so library callbacks stop once the view is gone. They also check for a null
        // adapter.
        AudioLibrary.removeListener(this);
        adapter = null;
        rootView = null;
    }

    // OnItemClickListener interface
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        AudioTrack track = adapter.getItem(position);
        AudioPlayer player = AudioPlayer.getInstance();
        // The track already current is only shown again, not restarted.
        if (!track.matches(player.getCurrentAudioTrack())) {
            player.play(track);
        }

        // The pager belongs to the host activity. Without one, the tab stays as it is.
        ViewPager pager = (ViewPager)getActivity().findViewById(R.id.viewPager);
        if (null != pager) {
            pager.setCurrentItem(NowPlayingFragment.TAB_INDEX_UI);
        }
    }

    // AudioLibraryListener interface
    @Override
    public void onLibraryChanged() {
        updateContent();
    }

    @Override
    public void onTrackUpdated(AudioTrack track) {
        // progress and state are read from the tracks when the rows are bound
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * One row per track: title, subtitle, a NEW badge for a finished download not yet played, the
     * download state (with progress while downloading) and a delete button.
     */
    private class DownloadsAdapter extends ArrayAdapter<AudioTrack> {
        /**
         * The layout id only satisfies ArrayAdapter; getView inflates rows itself.
         */
        DownloadsAdapter(Context context) {
            super(context, R.layout.now_playing_download_row);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AudioTrack track = getItem(position);

            View row = convertView;
            if (row == null) {
                row = ViewUtil.inflateLayout(R.layout.now_playing_download_row, null, getContext());
            }

            // Progress shows only once the total size is known, which also keeps
            // getPercentComplete from dividing by zero.
            boolean isDownloading = (track.downloadState == AudioTrack.DownloadState.DOWNLOAD_PENDING || track.downloadState == AudioTrack.DownloadState.DOWNLOAD_IN_PROGRESS) && track.downloadTotalBytes > 0;

            ViewUtil.setTextAndVisibility(row, R.id.nowplaying_download_title, track.title, false);
            ViewUtil.setTextAndVisibility(row, R.id.nowplaying_download_subtitle, track.getSubtitle(), true);
            ViewUtil.setTextAndVisibility(row, R.id.nowplaying_download_status, getStatusText(track), true);
            ViewUtil.setVisible(row.findViewById(R.id.nowplaying_download_new), track.isNew());

            ProgressBar progress = (ProgressBar)row.findViewById(R.id.nowplaying_download_progress);
            if (isDownloading) {
                // Set only when the bar is visible; a hidden bar may keep a stale value.
                progress.setProgress(getPercentComplete(track));
            }
            ViewUtil.setVisible(progress, isDownloading);

            // A new listener on each bind, so a recycled row deletes the track it now shows.
            row.findViewById(R.id.nowplaying_download_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteTrack(track);
                }
            });

            return row;
        }

        private int getPercentComplete(AudioTrack track) {
            // Multiplied before dividing so integer division keeps the percent, e.g. 512 of 2048
            // bytes gives 25. Clamped to 0..100 in case the counts disagree.
            int percent = (int)(track.downloadBytesComplete * 100 / track.downloadTotalBytes);
            return Math.max(0, Math.min(100, percent));
        }

        private String getStatusText(AudioTrack track) {
            String status = null;
            switch (track.downloadState) {
                case DOWNLOAD_PENDING:
                case DOWNLOAD_IN_PROGRESS:
                    // The bytes are known once the first progress report has arrived; the time
                    // left is -1 while unknown.
                    if (track.downloadTotalBytes > 0) {
                        int percent = getPercentComplete(track);
                        if (track.downloadTimeRemaining >= 0) {
                            status = getContext().getString(R.string.nowplaying_download_progress_time, percent, TextFormatUtil.formatTime((int)track.downloadTimeRemaining, true));
                        } else {
                            status = getContext().getString(R.string.nowplaying_download_progress, percent);
                        }
                    } else {
                        status = getContext().getString(R.string.nowplaying_download_waiting);
                    }
                    break;
                case DOWNLOAD_COMPLETE:
                    status = getContext().getString(R.string.nowplaying_download_complete);
                    break;
                case DOWNLOAD_FAILED:
                    status = getContext().getString(R.string.nowplaying_download_failed);
                    break;
                // Other states, DELETED included, give null and no status text.
                default:
                    break;
            }
            return status;
        }
    }
}
