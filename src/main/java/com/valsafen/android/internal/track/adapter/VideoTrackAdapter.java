/*
 * Wraps one bridge media track as a VideoMediaTrack and keeps the two in step in both directions.
 * On construction it copies the bridge's qualities into BasicVideoQuality objects carrying width,
 * height and frame rate, links the active and target qualities by id, and only then registers for
 * the bridge's events. Bridge events become public qualities by looking up ids in the track's
 * quality list. Calls from the track look up the bridge quality with the same id. Ids are the only
 * link between the two sides, and on each side the first quality with a matching id wins.
 */
package com.valsafen.android.internal.track.adapter;

import com.valsafen.android.api.player.track.mediatrack.quality.QualityList;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.core.player.track.MediaTrackBridge;
import com.valsafen.android.core.player.track.QualityBridge;
import com.valsafen.android.core.player.track.VideoQualityBridge;
import com.valsafen.android.internal.track.mediatrack.AbstractMediaTrack;
import com.valsafen.android.internal.track.mediatrack.VideoMediaTrack;
import com.valsafen.android.internal.track.quality.impl.BasicVideoQuality;
import com.valsafen.android.internal.track.quality.impl.list.QualityListImpl;

import java.util.ArrayList;
import java.util.List;

class VideoTrackAdapter implements MediaTrackBridge.EventsListener, AbstractMediaTrack.TrackListener<VideoQuality> {
    private final VideoMediaTrack videoTrack;
    private final MediaTrackBridge mediaTrackBridge;

    VideoTrackAdapter(MediaTrackBridge mediaTrackBridge) {
        this.mediaTrackBridge = mediaTrackBridge;

        // The track is built before the listener is registered below, so bridge events never
        // arrive while videoTrack is still unset.
        this.videoTrack = createVideoTrack(mediaTrackBridge);

        mediaTrackBridge.setEventsListener(this);
    }

    VideoMediaTrack getVideoTrack() {
        return videoTrack;
    }

    @Override
    public void setEnabled(boolean enabled) {
        mediaTrackBridge.setEnabled(enabled);
    }

    @Override
    public void onActiveQualityChange(QualityBridge quality) {
        // Maps the bridge quality to the public object with the same id; an id the track does not
        // know reports null as the active quality.
        videoTrack.activeQualityChanged(findQuality(quality.getId()));
    }

    @Override
    public void onTargetQualityChange(List<QualityBridge> qualities) {
        // Keeps the bridge's order, so bridge targets [q2, q1] become the public list [q2, q1],
        // with null in place of any id the track lacks.
        List<VideoQuality> queued = new ArrayList<>();
        for (QualityBridge quality : qualities) {
            queued.add(findQuality(quality.getId()));
        }
        videoTrack.targetQualityChanged(new QualityListImpl<>(queued));
    }

    @Override
    public void onQualityUnavailable(QualityBridge quality) {
        // Ignored.
    }

    @Override
    public void setTargetQuality(VideoQuality quality) {
        // A null quality clears the target on the bridge instead of setting a null target.
        if (quality == null) {
            mediaTrackBridge.clearTargetQuality();
        } else {
            mediaTrackBridge.setTargetQuality(findQualityBridge(quality.getId()));
        }
    }

    @Override
    public void setTargetQualities(QualityList<VideoQuality> videoQualities) {
        // Each public quality is matched to the bridge quality with the same id, keeping the given
        // order.
        List<QualityBridge> queued = new ArrayList<>();
        for (VideoQuality videoQuality : videoQualities) {
            queued.add(findQualityBridge(videoQuality.getId()));
        }
        mediaTrackBridge.setTargetQualities(queued);
    }

    private VideoMediaTrack createVideoTrack(MediaTrackBridge mediaTrackBridge) {
        final QualityListImpl<VideoQuality> qualityList = new QualityListImpl<>();
        final QualityListImpl<VideoQuality> targetQualityList = new QualityListImpl<>();
        List<String> targetQualityIds = new ArrayList<>();
        // Only the target ids are collected, so the matching below compares id strings rather than
        // bridge objects.
        for (QualityBridge qualityBridge : mediaTrackBridge.getTargetQuality()) {
            targetQualityIds.add(qualityBridge.getId());
        }
        QualityBridge activeBridgeQuality = mediaTrackBridge.getActiveQuality();

        BasicVideoQuality matchedActiveQuality = null;
        for (QualityBridge qualityBridge : mediaTrackBridge.getQualities()) {
            // Every quality the bridge lists must be a VideoQualityBridge, or this cast throws
            // ClassCastException.
            VideoQualityBridge qualityBridgeVideo = (VideoQualityBridge) qualityBridge;
            BasicVideoQuality quality = new BasicVideoQuality(qualityBridgeVideo.getId(),
                    qualityBridgeVideo.getUid(),
                    qualityBridgeVideo.getName(),
                    qualityBridgeVideo.getBandwidth(),
                    qualityBridgeVideo.getCodecs(),
                    qualityBridgeVideo.getWidth(),
                    qualityBridgeVideo.getHeight(),
                    qualityBridgeVideo.getFrameRate());
            qualityList.add(quality);
            // The active quality is matched by id; if the bridge has no active quality or none
            // matches, the track starts with null.
            if (activeBridgeQuality != null && activeBridgeQuality.getId().equals(quality.getId())) {
                matchedActiveQuality = quality;
            }
            // Targets are added in the bridge's quality order, not in target order: qualities [a,
            // b, c] with targets [c, a] give [a, c].
            if (targetQualityIds.contains(quality.getId())) {
                targetQualityList.add(quality);
            }
        }
        // Hands this adapter to the track as its TrackListener, so the track can call setEnabled
        // and the target-quality setters above.
        return new VideoMediaTrack(mediaTrackBridge.getId(),
                mediaTrackBridge.getUid(),
                mediaTrackBridge.getLabel(),
                mediaTrackBridge.getLanguage(),
                mediaTrackBridge.getKind(),
                mediaTrackBridge.getEnabled(),
                qualityList,
                targetQualityList,
                matchedActiveQuality,
                this);
    }

    /**
     * Scans the public qualities by id and returns the first match; it returns null for a null id,
     * an unknown id or a missing list.
     */
    private VideoQuality findQuality(String qualityId) {
        if (qualityId == null) {
            return null;
        }
        if (videoTrack.getQualities() != null) {
            for (VideoQuality quality : videoTrack.getQualities()) {
                if (qualityId.equals(quality.getId())) {
                    return quality;
                }
            }
        }
        return null;
    }

    /**
     * Runs the same search as findQuality, but over the bridge's current qualities, so it returns
     * the bridge object that the bridge setters take.
     */
    private QualityBridge findQualityBridge(String qualityId) {
        if (qualityId == null) {
            return null;
        }
        if (mediaTrackBridge.getQualities() != null) {
            for (QualityBridge qualityBridge : mediaTrackBridge.getQualities()) {
                if (qualityId.equals(qualityBridge.getId())) {
                    return qualityBridge;
                }
            }
        }
        return null;
    }
}
