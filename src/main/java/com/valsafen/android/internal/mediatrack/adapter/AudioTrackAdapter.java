/*
 * Wraps one MediaPlayer audio track as an AudioMediaTrack and links it back to the TrackSelector
 * that owns the playback. The constructor asks the selector which audio index is selected, builds
 * the track with this adapter as its listener, and hands out the result through getAudioTrack.
 * When the track is later enabled, the request comes back through setEnabled and is forwarded to
 * the selector.
 */
package com.valsafen.android.internal.mediatrack.adapter;

import android.media.MediaPlayer;

import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.api.player.track.mediatrack.quality.QualityList;
import com.valsafen.android.internal.track.mediatrack.AbstractMediaTrack;
import com.valsafen.android.internal.track.mediatrack.AudioMediaTrack;

public class AudioTrackAdapter implements AbstractMediaTrack.TrackListener<AudioQuality> {
    private static final String TAG = "AudioTrackAdapter";

    private final AudioMediaTrack audioTrack;
    private final TrackSelector mediaPlayer;

    /**
     * Static counter shared by every audio adapter in the process, starting at 0, so ids keep
     * rising across players rather than restarting per player.
     */
    private static int trackId = 0;

    public AudioTrackAdapter(TrackSelector mediaPlayer, int index, MediaPlayer.TrackInfo trackInfo) {
        this.mediaPlayer = mediaPlayer;
        this.audioTrack = createAudioTrack(trackId++, index, trackInfo);
    }

    private AudioMediaTrack createAudioTrack(int id, int index, MediaPlayer.TrackInfo trackInfo) {
        // A track starts enabled only if its index equals the selector's current audio index, e.g.
        // index 2 with selected index 2 gives true and index 1 gives false.
        boolean enabled = index == mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
        // The track's language string fills two of the constructor's arguments, and this adapter
        // is passed as the listener, so setEnabled on the track calls back here.
        return new AudioMediaTrack(
                String.valueOf(id),
                index,
                trackInfo.getLanguage(),
                trackInfo.getLanguage(),
                "",
                enabled,
                null,
                null,
                null,
                this
        );

    }

    public AudioMediaTrack getAudioTrack() {
        return audioTrack;
    }


    @Override
    public void setTargetQuality(AudioQuality quality) {
    }

    @Override
    public void setTargetQualities(QualityList<AudioQuality> qualities) {
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only a request to enable reaches the selector; a request to disable leaves the current
        // selection unchanged.
        if (enabled) {
            mediaPlayer.selectTrack(audioTrack.getUid());
        }
    }
}
