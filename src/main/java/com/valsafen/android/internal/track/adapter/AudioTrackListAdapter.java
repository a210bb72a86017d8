/*
 * Keeps an AudioQualityTrackList in step with a bridge's list of audio tracks. The constructor
 * wraps each existing bridge track in its own AudioTrackAdapter and only then registers for list
 * events. After that, added tracks are wrapped the same way, and removals or changes are matched
 * to existing tracks by id.
 */
package com.valsafen.android.internal.track.adapter;

import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.core.player.track.MediaTrackBridge;
import com.valsafen.android.core.player.track.MediaTrackListBridge;
import com.valsafen.android.internal.track.quality.tracklist.AudioQualityTrackList;

public class AudioTrackListAdapter 
    implements MediaTrackListBridge.EventsListener {
    private final AudioQualityTrackList audioTrackList;
    private final MediaTrackListBridge audioTrackListBridge;

    public AudioTrackListAdapter(MediaTrackListBridge audioTrackListBridge,
                                 AudioQualityTrackList audioTrackList) {

        this.audioTrackListBridge = audioTrackListBridge;
        this.audioTrackList = audioTrackList;

        // Copies tracks by index from 0 to getLength() - 1. Each AudioTrackAdapter registers
        // itself on its bridge track, so it is not stored here.
        for (int i = 0; i < audioTrackListBridge.getLength(); i++) {
            this.audioTrackList.addTrack(new AudioTrackAdapter(audioTrackListBridge.getItem(i)).getAudioTrack());
        }

        this.audioTrackListBridge.setEventsListener(this);
    }

    public AudioQualityTrackList getAudioTrackList() {
        return audioTrackList;
    }

    @Override
    public void onAddTrack(MediaTrackBridge track) {
        audioTrackList.addTrack(new AudioTrackAdapter(track).getAudioTrack());
    }

    @Override
    public void onRemoveTrack(MediaTrackBridge track) {
        audioTrackList.removeTrack(findTrack(track.getId()));
    }

    @Override
    public void onTrackListChange(MediaTrackBridge track) {
        audioTrackList.trackListChange(findTrack(track.getId()));
    }

    /**
     * Searches the list by track id. A null or unknown id yields null, which is then passed on to
     * removeTrack or trackListChange.
     */
    private MediaTrack<AudioQuality> findTrack(String trackId) {
        if (trackId == null) {
            return null;
        }
        for (MediaTrack<AudioQuality> track : audioTrackList) {
            if (trackId.equals(track.getId())) {
                return track;
            }
        }
        return null;
    }
}
