/*
 * Keeps a VideoQualityTrackList in step with a bridge's list of video tracks. The constructor
 * wraps each existing bridge track in its own VideoTrackAdapter and only then registers for list
 * events. After that, added tracks are wrapped the same way, and removals or changes are matched
 * to existing tracks by id.
 */
package com.valsafen.android.internal.track.adapter;

import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.core.player.track.MediaTrackBridge;
import com.valsafen.android.core.player.track.MediaTrackListBridge;
import com.valsafen.android.internal.track.quality.tracklist.VideoQualityTrackList;

public class VideoTrackListAdapter implements MediaTrackListBridge.EventsListener {
    private final VideoQualityTrackList videoTrackList;
    private final MediaTrackListBridge videoTrackListBridge;

    public VideoTrackListAdapter(MediaTrackListBridge videoTrackListBridge,
                                 VideoQualityTrackList videoTrackList) {

        this.videoTrackListBridge = videoTrackListBridge;
        this.videoTrackList = videoTrackList;

        // Copies tracks by index from 0 to getLength() - 1. Each VideoTrackAdapter registers
        // itself on its bridge track, so it is not stored here.
        for (int i=0; i < videoTrackListBridge.getLength(); i++) {
            this.videoTrackList.addTrack(new VideoTrackAdapter(videoTrackListBridge.getItem(i)).getVideoTrack());
        }

        this.videoTrackListBridge.setEventsListener(this);
    }

    public VideoQualityTrackList getVideoTrackList() {
        return videoTrackList;
    }

    @Override
    public void onAddTrack(MediaTrackBridge track) {
        videoTrackList.addTrack(new VideoTrackAdapter(track).getVideoTrack());
    }

    @Override
    public void onRemoveTrack(MediaTrackBridge track) {
        videoTrackList.removeTrack(findTrack(track.getId()));
    }

    @Override
    public void onTrackListChange(MediaTrackBridge track) {
        videoTrackList.trackListChange(findTrack(track.getId()));
    }

    /**
     * Searches the list by track id. A null or unknown id yields null, which is then passed on to
     * removeTrack or trackListChange.
     */
    private MediaTrack<VideoQuality> findTrack(String trackId) {
        if (trackId == null) {
            return null;
        }
        for (MediaTrack<VideoQuality> track : videoTrackList) {
            if (trackId.equals(track.getId())) {
                return track;
            }
        }
        return null;
    }
}
