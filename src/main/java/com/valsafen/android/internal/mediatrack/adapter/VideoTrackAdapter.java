/*
 * Wraps one MediaPlayer video track as a VideoMediaTrack and routes enable requests back to the
 * TrackSelector. The initial enabled flag comes from the selector's current video index, and this
 * adapter is registered as the track's listener so setEnabled returns here.
 */
package com.valsafen.android.internal.mediatrack.adapter;

import android.media.MediaPlayer;

import com.valsafen.android.api.player.track.mediatrack.quality.QualityList;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.track.mediatrack.AbstractMediaTrack;
import com.valsafen.android.internal.track.mediatrack.VideoMediaTrack;

public class VideoTrackAdapter implements AbstractMediaTrack.TrackListener<VideoQuality> {

    private static final String TAG = "VideoTrackAdapter";
    private final TrackSelector mediaPlayer;
    private final VideoMediaTrack videoTrack;

    /**
     * Counter kept apart from the audio adapter's, so an audio track and a video track can both
     * receive id "0".
     */
    private static int trackId = 0;

    public VideoTrackAdapter(TrackSelector mediaPlayer, int index, MediaPlayer.TrackInfo trackInfo) {
        this.mediaPlayer = mediaPlayer;
        this.videoTrack = createVideoTrack(trackId++, index, trackInfo);
    }

    private VideoMediaTrack createVideoTrack(int id, int index, MediaPlayer.TrackInfo trackInfo) {
        // The track is enabled only when its index equals the selected video index, e.g. index 0
        // with selected 0 gives true.
        final boolean enabled = index == mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO);
        return new VideoMediaTrack(String.valueOf(id), index, trackInfo.getLanguage(), trackInfo.getLanguage(), "", enabled,
                null, null, null, this);
    }

    public VideoMediaTrack getVideoTrack() {
        return videoTrack;
    }

    @Override
    public void setTargetQuality(VideoQuality quality) {
    }
    @Override
    public void setTargetQualities(QualityList<VideoQuality> qualities) {
    }
    @Override
    public void setEnabled(boolean enabled) {
        // Disabling is not forwarded; only enabling asks the selector to switch to this track.
        if (enabled) {
            mediaPlayer.selectTrack(videoTrack.getUid());
        }
    }
}
