/*
 * Keeps the list of downloaded and downloading tracks and persists it in shared preferences as
 * Base64 text of the AudioTrackStore serialization. A map keyed by audio URL is derived from that
 * list and rebuilt only in notifyLibraryChanged, so list changes must be followed by that call.
 * The single instance is built in a static initializer: it restores saved state, registers as a
 * player listener, and schedules restartDownloads after 30 seconds. Download callbacks update each
 * track's fields and state, save, and notify listeners, while player callbacks save the last
 * played position at most once per STATE_SAVE_INTERVAL.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.handlers.audio.AudioTrack.DownloadState;
import com.lanmetra.util.FileUtil;
import com.lanmetra.util.NetUtil;
import com.lanmetra.util.PlayerState;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.download.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Manages downloaded audio tracks and their saved state.
 */
public class AudioLibrary implements AudioPlayer.AudioPlayerChangedListener, DownloadManager.DownloadListener {
	private static final String TAG = "AudioLibrary";
	/**
	 * 30 * 1000 ms is 30 seconds.
	 */
	private static final long RESTART_DOWNLOAD_DELAY = 30 * 1000;
	/**
	 * Preference key under which the serialized track list is stored.
	 */
	private static final String AUDIO_LIBRARY_FILE_NAME = "AudioTrackDownloadManager";
	private static AudioLibrary instance;
	public static final String SHARING_KEY_TRACK = "SharingDataTrack";
	public static final String SHARING_KEY_AUDIO_PLAYER = "SharingDataAudioPlayer";
	/**
	 * Time of the last saveState, used to throttle saves of the playback position.
	 */
	private long lastStateSavedTimestamp = 0;
	
	/**
	 * Derived from audioTracks; a track added to or removed from the list is not reflected here
	 * until notifyLibraryChanged runs.
	 */
	private static HashMap<String,AudioTrack> audioTracksMap = new HashMap<String,AudioTrack>();
	private static ArrayList<AudioTrack> audioTracks = new ArrayList<AudioTrack>();
	private static ArrayList<AudioLibraryListener> listeners = new ArrayList<AudioLibraryListener>();
	
	public interface AudioLibraryListener {
		public void onLibraryChanged();
		public void onTrackUpdated(AudioTrack updatedTrack);
	}
	
	static {
		instance = new AudioLibrary();
	}
	
	private AudioLibrary() {
		restoreState();
		AudioPlayer.addAudioPlayerChangedListener(this, true);
		
		// A Handler built without a Looper binds to the current thread's looper, so the class must
		// first be used on a thread that has one.
		Handler delayNetworkWork = new Handler();
        delayNetworkWork.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				restartDownloads();
			}
		}, RESTART_DOWNLOAD_DELAY);
		
	}
	
	/**
	 * Finished, failed and deleted tracks are removed and their files deleted; pending and running
	 * downloads are only cancelled here.
	 */
	public static void deleteTrack(AudioTrack track, boolean preservePlaylistContents) {
		AudioTrack.DownloadState downloadState = track.downloadState;
		switch(downloadState) {
		case DOWNLOAD_COMPLETE:
		case DOWNLOAD_FAILED:
		case DELETED:
			String trackKey = getTrackKey(track);
			// Membership is checked against the map, so a track added to the list without a
			// rebuild is skipped.
			if (audioTracksMap.containsKey(trackKey)) {
				// First remove it from the internal lists
				audioTracks.remove(track);
				
				// Then notify the Audio Player
				AudioPlayer player = AudioPlayer.getInstance();
				player.localFileHasBeenDeleted(track);

				// With preservePlaylistContents true, no rebuild or save happens here and the
				// caller must do both, as purgeDeletedTracks does after its loop.
				if (!preservePlaylistContents) {
					notifyLibraryChanged();
					saveState();
				}
				
				// Remove the saved sharing data, delete the files and clear the temp references
				String sharingDataKey = getSharingDataKey(track);
				removeSavedSharingData(sharingDataKey);
				instance.deleteFile(track.downloadedFilePath);
				instance.deleteFile(track.albumArtFilePath);
				// Runs last because the file deletions above still need the track's paths.
				track.clearOfflineData();
			}
			break;
		case DOWNLOAD_PENDING:
		case DOWNLOAD_IN_PROGRESS:
			String trackUrl = NetUtil.toStringOrDefault(track.getAudioUrl(), null);
			DownloadManager.cancelDownload(trackUrl);
			break;	
		}
		
	}
	
	private static void notifyLibraryChanged() {
		// If two tracks share an audio URL, the later one in the list ends up in the map.
		audioTracksMap.clear();
        for(AudioTrack track : audioTracks) {
        	audioTracksMap.put(getTrackKey(track), track);
        }
        for(AudioLibraryListener listener : listeners) {
			listener.onLibraryChanged();
		}
	}
	
	final void notifyTrackUpdated(AudioTrack track) {
		for(AudioLibraryListener listener : listeners) {
			if (listener != null) {
				listener.onTrackUpdated(track);
			}
		}
	}
	
	static void restartDownloads() {
		// When offline, nothing is restarted until the next call.
		if (!NetUtil.isOnline()) return;
		Log.d(TAG, "Restarting old downloads");
		// resume downloads that didn't finish
		for(AudioTrack track : AudioLibrary.audioTracks) {
			// Album art is fetched again for pending or completed tracks whose art file is not on
			// the SD card or has size 0.
			if (track.albumArtUrl != null && (track.downloadState == DownloadState.DOWNLOAD_PENDING || track.downloadState == DownloadState.DOWNLOAD_COMPLETE)) {
				// download the album art again if it isn't on the SD card or is empty
				if (!NetUtil.isOnSdCard(track.getAlbumArtSource()) || FileUtil.getFileSize(track.getAlbumArtSource()) == 0)
					DownloadManager.startDownload(track.albumArtUrl.toString(), track, AudioLibrary.instance, AudioTrack.class);
			}
			if (track.audioUrl == null) continue;

			// restart unfinished downloads that aren't running, and completed ones whose file is empty or missing
			if ((track.downloadState == DownloadState.DOWNLOAD_PENDING || track.downloadState == DownloadState.DOWNLOAD_IN_PROGRESS) && !DownloadManager.isDownloading(track.audioUrl.toString()) ||
					track.downloadState == DownloadState.DOWNLOAD_COMPLETE && FileUtil.getFileSize(track.getAudioSource()) == 0) {
				// Any partial or empty file is removed and the track goes back to pending before
				// the download restarts.
				instance.deleteFile(track.downloadedFilePath);
				track.downloadedFilePath = null;
				track.downloadState = DownloadState.DOWNLOAD_PENDING;
				DownloadManager.startDownload(track.audioUrl.toString(), track, AudioLibrary.instance, AudioTrack.class);
			}
		}
	}
	
	private void deleteFile(String filePath) {
		// Only paths on the SD card are deleted.
		if (filePath != null && NetUtil.isOnSdCard(filePath)) {
			File deleteFile = new File(filePath);
			if (deleteFile.exists()) {
				deleteFile.delete();
			}
		}
	}
	
	private static String getTrackKey(AudioTrack track) {
		return track.getAudioUrlString();
	}
	
	/**
	 * Returns the library's own track for the same audio URL, or the argument itself when the
	 * library has none.
	 */
	public static AudioTrack getAudioTrack(AudioTrack track) {
		String trackKey = getTrackKey(track);
		return audioTracksMap.containsKey(trackKey) ? audioTracksMap.get(trackKey) : track;
	}
	
	/**
	 * Returns the internal list itself, so changes made by callers change the library.
	 */
	public static List<AudioTrack> getAudioTracks() { return AudioLibrary.audioTracks; }
	
	public static boolean hasCompletedAudioTrackDownloads() {
		for(AudioTrack checkTrack: audioTracks){
			if(checkTrack.downloadState == DownloadState.DOWNLOAD_COMPLETE)
				return true;
		}
		return false;
	}
	
	public static void addListener(AudioLibraryListener listener) {
		if (listeners.contains(listener)) return;
		listeners.add(listener);
	}
	
	public static void removeListener(AudioLibraryListener listener) {
		listeners.remove(listener);
	}
	
	public static void downloadTrack(AudioTrack track) {
		String trackKey = getTrackKey(track);
		// Does nothing for a track that is already in the library or whose state is not
		// ONLINE_FILE.
		if (!audioTracksMap.containsKey(trackKey)) {
			if (track.downloadState == DownloadState.ONLINE_FILE) {
				track.downloadState = DownloadState.DOWNLOAD_PENDING;
				// Inserted at index 0 so the newest download comes first.
				audioTracks.add(0, track);
				AudioLibrary.notifyLibraryChanged();

				String trackUrl = NetUtil.toStringOrDefault(track.getAlbumArtUrl(), null);
				if (trackUrl != null) {
					DownloadManager.startDownload(trackUrl, track, instance, AudioTrack.class);
				}
				DownloadManager.startDownload(track.getAudioUrlString(), track, instance, AudioTrack.class);
				AudioLibrary.saveState();
			}
		}
	}

	public static void downloadTrack(AudioTrack track, SharingData sharingData) {
		downloadTrack(track);
		String sharingDataKey = getSharingDataKey(track);
		// The sharing data is saved even when downloadTrack did nothing because the track was
		// already present.
		saveSharingData(sharingDataKey, sharingData);
	}
	
	private static void restoreState() {
		SharedPreferences preferences = TheChurchApp.getPreferences();
		String audioTrackDownloadManager = preferences.getString(AUDIO_LIBRARY_FILE_NAME, null);
		if (audioTrackDownloadManager != null) {
			// If no saved entry exists, the list is left as it was.
			audioTrackDownloadManager = new String(Base64.decode(audioTrackDownloadManager, Base64.DEFAULT));
			AudioLibrary.audioTracks.clear();
			AudioLibrary.audioTracks.addAll(AudioTrackStore.deserializeAudioTrackArrayList(audioTrackDownloadManager));
		}
		Log.d(TAG, String.format("There were %d tracks restored from saved state.", AudioLibrary.audioTracks.size()));
		// Builds the URL map from the restored list.
		notifyLibraryChanged();
	}
	
	public static void saveState() {
		Log.d(TAG, String.format("saveState: There are %d tracks being saved to current saved state.", AudioLibrary.audioTracks.size()));
		String serializedTracks = AudioTrackStore.serializeAudioTrackArrayList(AudioLibrary.audioTracks);
		
		SharedPreferences preferences = TheChurchApp.getPreferences();
		SharedPreferences.Editor editor = preferences.edit();
	
		editor.putString(AUDIO_LIBRARY_FILE_NAME, Base64.encodeToString(serializedTracks.getBytes(), Base64.DEFAULT));
		// commit writes synchronously before returning.
		editor.commit();
		
		instance.lastStateSavedTimestamp = System.currentTimeMillis();
	}
	
	public static String getSharingDataKey(AudioTrack audioTrack) {
		if(audioTrack == null || audioTrack.getAudioUrl() == null)
			return null;
		// The key is "SharingDataTrack-" followed by the audio URL.
		return String.format("%s-%s", SHARING_KEY_TRACK, audioTrack.getAudioUrlString());
	}
	
	public static SharingData getSavedSharingData(String sharingDataKey) {
		SharingData sharingData = null;
		// A null or empty key returns null.
		if (StringUtils.isNotEmpty(sharingDataKey)) {
			SharedPreferences preferences = TheChurchApp.getPreferences();
			String sharingJson = preferences.getString(sharingDataKey, null);
			if (sharingJson != null) {
				sharingData = SharingData.deserialize(new String(Base64.decode(sharingJson, Base64.DEFAULT)));
			}
		}
		return sharingData;
	}
	
	public static void saveSharingData(String sharingDataKey, SharingData sharingData) {
		// Nothing is stored when the key is empty or the sharing data has no content.
		if (StringUtils.isNotEmpty(sharingDataKey) && 
			sharingData != null &&
			sharingData.hasContent()) {
			String sharingJson = SharingData.serialize(sharingData);
			SharedPreferences preferences = TheChurchApp.getPreferences();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(sharingDataKey, Base64.encodeToString(sharingJson.getBytes(), Base64.DEFAULT));
			editor.commit();
		}
	}

	public static void removeSavedSharingData(String sharingDataKey) {
		if (StringUtils.isNotEmpty(sharingDataKey)) {
			SharedPreferences preferences = TheChurchApp.getPreferences();
			SharedPreferences.Editor editor = preferences.edit();
			editor.remove(sharingDataKey);
			editor.commit();
		}
	}
	
	public static void purgeDeletedTracks() {
		// Safe to iterate the map here because deleteTrack with true changes only the list, not
		// the map.
		for(AudioTrack track : audioTracksMap.values()) {
			if (track.downloadState == DownloadState.DELETED) {
				AudioLibrary.deleteTrack(track, true);
			}
		}
		AudioLibrary.notifyLibraryChanged();
		AudioLibrary.saveState();
	}
	
	// INHERITED METHODS (DownloadListener)
	
	@Override
	public boolean shouldBeginDownload(String url, String filePath, Object context) {
		AudioTrack track = (AudioTrack)context;
		// Only the audio file's path is recorded here; the album art path is set when its download
		// completes.
		if (url.equals(track.getAudioUrlString())) {
			track.downloadedFilePath = filePath;
		}
		return true;
	}

	@Override
	public void onBufferedChanged(int percentage) {}

	public void onDownloadCancelled(String url, String filePath, Object context) {
		AudioTrack track = (AudioTrack)context;
		deleteTrack(track, false);
	}

	@Override
	public void onDownloadComplete(byte[] argData, String url, String filePath, Object context) {
		AudioTrack track = (AudioTrack)context;
		// The album art check comes first, so if both URLs were equal the art branch would win.
		if (url.equals(NetUtil.toStringOrDefault(track.getAlbumArtUrl(), null))) {
			track.albumArtFilePath = filePath;
			saveState();
		} else if (url.equals(track.getAudioUrlString())) {
			track.downloadState = DownloadState.DOWNLOAD_COMPLETE;
			saveState();
			notifyTrackUpdated(track);
		} 
	}

	@Override
	public void onDownloadFailed(String url, String filePath, Object context) {
		AudioTrack track = (AudioTrack)context;
		// Only a failure of the audio URL marks the track failed. Listeners hear only about
		// audio failures.
		if (url != null && url.equals(track.getAudioUrlString())) {
			track.downloadState = DownloadState.DOWNLOAD_FAILED;
			// -1 marks that no time estimate applies.
			track.downloadTimeRemaining = -1;
			saveState();
			notifyTrackUpdated(track);
		}
	}

	@Override
	public void onProgressChanged(String url, Object context, long progress, long fileSize, long timeLeft) {
		AudioTrack track = (AudioTrack)context;
		track.downloadBytesComplete = progress;
		track.downloadTotalBytes = fileSize;
		track.downloadTimeRemaining = timeLeft;
		// Progress fields are updated for both URLs, but listeners hear only about audio, and
		// always on the main thread whichever thread reports the progress.
		if (url.equals(track.getAudioUrlString())) {
			Handler handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message resultMessage) {
					AudioTrack updatedTrack = (AudioTrack)resultMessage.obj;
					notifyTrackUpdated(updatedTrack);
				}
			};
			handler.sendMessage(handler.obtainMessage(0, track));
		}
	}
	
	@Override
	public void onLocalAudioTrackDeleted(AudioTrack track, AudioPlayer player) {
	}


	// INHERITED METHODS (AudioPlayerChangedListener)
	@Override
	public void onPlaybackComplete(AudioTrack track) {
		// Resetting to 0 makes the next play of a finished track start from the beginning.
		track.lastPlayedPosition = 0;
		saveState();
	}

	@Override
	public void onPlayerStateChanged(PlayerState playerState) {
	}

	@Override
	public void onPositionChanged(AudioTrack track, int lastPlayedPosition, int currentPosition) {
		if (track.isDownloadComplete()) {
			// update lastPlayedPosition no more than once every 10 seconds
			if (System.currentTimeMillis() > lastStateSavedTimestamp + AudioPlayer.STATE_SAVE_INTERVAL) {
				track.lastPlayedPosition = lastPlayedPosition;
				saveState();
			}
		}
	}

	@Override
	public void onSeekComplete(AudioPlayer audioPlayer) {
		// reset the timestamp so that the next position change triggers a save
		lastStateSavedTimestamp = 0;
	}

}
