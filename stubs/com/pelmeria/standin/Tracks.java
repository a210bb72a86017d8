/*
 * Part of the stand-in for the JavaScript engine (see com.pelmeria.Runtime): the player core's
 * track lists, tracks, qualities, ABR controller and time ranges, as the bridges see them. A
 * track's target quality becomes its active quality at once, as when the core switches to it.
 */
package com.pelmeria.standin;

import com.pelmeria.Runtime;
import com.valsafen.android.core.player.TimeRanges;
import com.valsafen.android.core.player.abr.AbrControllerBridge;
import com.valsafen.android.core.player.track.MediaTrackBridge;
import com.valsafen.android.core.player.track.MediaTrackListBridge;
import com.valsafen.android.core.player.track.QualityBridge;
import com.valsafen.android.core.player.track.texttrack.TextTrackBridge;
import com.valsafen.android.core.player.track.texttrack.TextTrackCueBridge;
import com.valsafen.android.core.player.track.texttrack.TextTrackListBridge;
import com.valsafen.android.core.sbggen.player.track.AudioQualityBridge;
import com.valsafen.android.core.sbggen.player.track.VideoQualityBridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class Tracks {

    static final int VIDEO_WIDTH = 1280;
    static final int VIDEO_HEIGHT = 720;
    private static int nextUid = 1;

    private Tracks() {
    }

    static MediaTrack videoTrack() {
        QualityBridge quality = quality(new VideoQualityBridge());
        ((PropertyScript) Runtime.getScript(quality))
                .put("getWidth", VIDEO_WIDTH).put("getHeight", VIDEO_HEIGHT).put("getFrameRate", 25.0);
        return new MediaTrack("main", "video", quality);
    }

    static MediaTrack audioTrack() {
        QualityBridge quality = quality(new AudioQualityBridge());
        ((PropertyScript) Runtime.getScript(quality))
                .put("getMinAudioSamplingRate", 48000L).put("getMaxAudioSamplingRate", 48000L);
        return new MediaTrack("main", "audio", quality);
    }

    /**
     * Creates a quality the way the script does: through its generated bridge class.
     */
    private static QualityBridge quality(QualityBridge quality) {
        int uid = nextUid++;
        ((PropertyScript) Runtime.getScript(quality))
                .put("getId", String.valueOf(uid)).put("getUid", uid).put("getAvailable", true)
                .put("getBandwidth", 2000000).put("getAverageBandwidth", 2000000)
                .put("getCodecs", "").put("getLabel", "").put("getName", "");
        return quality;
    }

    static class MediaTrackList implements MediaTrackListBridge {
        private final List<MediaTrackBridge> tracks = new ArrayList<>();
        private EventsListener listener;

        void add(MediaTrackBridge track) {
            tracks.add(track);
            if (listener != null) {
                listener.onAddTrack(track);
            }
        }

        void clear() {
            for (MediaTrackBridge track : new ArrayList<>(tracks)) {
                tracks.remove(track);
                if (listener != null) {
                    listener.onRemoveTrack(track);
                }
            }
        }

        @Override
        public int getLength() {
            return tracks.size();
        }

        @Override
        public MediaTrackBridge getItem(int index) {
            return tracks.get(index);
        }

        @Override
        public void setEventsListener(EventsListener eventsListener) {
            listener = eventsListener;
        }
    }

    static class MediaTrack implements MediaTrackBridge {
        private final int uid = nextUid++;
        private final String kind;
        private final String label;
        private final List<QualityBridge> qualities;
        private QualityBridge activeQuality;
        private List<QualityBridge> targetQualities = new ArrayList<>();
        private boolean enabled = true;
        private EventsListener listener;

        MediaTrack(String kind, String label, QualityBridge quality) {
            this.kind = kind;
            this.label = label;
            this.qualities = Collections.singletonList(quality);
            this.activeQuality = quality;
        }

        @Override
        public String getId() {
            return String.valueOf(uid);
        }

        @Override
        public int getUid() {
            return uid;
        }

        @Override
        public String getLabel() {
            return label;
        }

        @Override
        public String getLanguage() {
            return "";
        }

        @Override
        public String getKind() {
            return kind;
        }

        @Override
        public boolean getEnabled() {
            return enabled;
        }

        /**
         * Only the flag is stored: no event is reported and other tracks keep their state, whereas
         * an HTML AudioTrackList fires change when a track is enabled and a VideoTrackList
         * deselects the other tracks when one is selected.
         */
        @Override
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public List<QualityBridge> getQualities() {
            return qualities;
        }

        @Override
        public QualityBridge getActiveQuality() {
            return activeQuality;
        }

        @Override
        public List<QualityBridge> getTargetQuality() {
            return targetQualities;
        }

        @Override
        public void setTargetQuality(QualityBridge quality) {
            setTargetQualities(Collections.singletonList(quality));
        }

        @Override
        public void setTargetQualities(List<QualityBridge> qualities) {
            targetQualities = new ArrayList<>(qualities);
            if (listener != null) {
                listener.onTargetQualityChange(targetQualities);
            }
            if (!targetQualities.isEmpty() && targetQualities.get(0) != activeQuality) {
                activeQuality = targetQualities.get(0);
                if (listener != null) {
                    listener.onActiveQualityChange(activeQuality);
                }
            }
        }

        @Override
        public void clearTargetQuality() {
            setTargetQualities(new ArrayList<>());
        }

        @Override
        public void setEventsListener(EventsListener eventsListener) {
            listener = eventsListener;
        }
    }

    static class TextTrackList implements TextTrackListBridge {
        private final List<TextTrackBridge> tracks = new ArrayList<>();
        private EventsListener listener;

        void add(TextTrackBridge track) {
            tracks.add(track);
            if (listener != null) {
                listener.onAddTrack(track);
            }
        }

        void clear() {
            for (TextTrackBridge track : new ArrayList<>(tracks)) {
                tracks.remove(track);
                if (listener != null) {
                    listener.onRemoveTrack(track);
                }
            }
        }

        @Override
        public int getLength() {
            return tracks.size();
        }

        @Override
        public TextTrackBridge getItem(int index) {
            return tracks.get(index);
        }

        @Override
        public void setEventsListener(EventsListener eventsListener) {
            listener = eventsListener;
        }
    }

    /**
     * The captions a live stream carries in its video (CEA-608); it holds no cues, as nothing is
     * decoded.
     */
    static class TextTrack implements TextTrackBridge {
        private final int uid = nextUid++;
        private String mode = "disabled";
        private EventsListener listener;

        @Override
        public String getId() {
            return String.valueOf(uid);
        }

        @Override
        public int getUid() {
            return uid;
        }

        @Override
        public String getLabel() {
            return "CC1";
        }

        @Override
        public String getLanguage() {
            return "";
        }

        @Override
        public String getKind() {
            return "captions";
        }

        @Override
        public String getInBandMetadataTrackDispatchType() {
            return "";
        }

        @Override
        public String getMode() {
            return mode;
        }

        /**
         * Any string is stored, where an HTML TextTrack ignores a mode other than disabled, hidden
         * or showing.
         */
        @Override
        public void setMode(String mode) {
            if (!mode.equals(this.mode)) {
                this.mode = mode;
                if (listener != null) {
                    listener.onChange();
                }
            }
        }

        /**
         * A fixed value that follows no loading, since no cue is ever fetched.
         */
        @Override
        public int getReadyState() {
            return 2;
        }

        @Override
        public String getType() {
            return "cea608";
        }

        /**
         * An empty list even while the mode is disabled, where an HTML TextTrack gives null for
         * cues and activeCues in that mode.
         */
        @Override
        public List<TextTrackCueBridge> getCues() {
            return new ArrayList<>();
        }

        @Override
        public List<TextTrackCueBridge> getActiveCues() {
            return new ArrayList<>();
        }

        @Override
        public String getSource() {
            return "";
        }

        @Override
        public boolean isForced() {
            return false;
        }

        @Override
        public void setEventsListener(EventsListener eventsListener) {
            listener = eventsListener;
        }
    }

    static class AbrController implements AbrControllerBridge {
        private StrategyType strategyType = StrategyType.BANDWIDTH;
        private Integer initialBitrate;
        private int targetBuffer = 20;

        @Override
        public StrategyType getStrategyType() {
            return strategyType;
        }

        @Override
        public Integer getInitialBitrate() {
            return initialBitrate;
        }

        @Override
        public void setAbrStrategy(StrategyType strategyType, Integer initialBitrate) {
            this.strategyType = strategyType;
            this.initialBitrate = initialBitrate;
        }

        @Override
        public int getTargetBuffer() {
            return targetBuffer;
        }

        @Override
        public void setTargetBuffer(int targetBuffer) {
            this.targetBuffer = targetBuffer;
        }
    }

    /**
     * Ranges given as start, end pairs.
     */
    static class Ranges implements TimeRanges {
        private final double[] bounds;

        Ranges(double[] bounds) {
            this.bounds = bounds;
        }

        @Override
        public int length() {
            return bounds.length / 2;
        }

        @Override
        public double start(int index) {
            return bounds[2 * index];
        }

        @Override
        public double end(int index) {
            return bounds[2 * index + 1];
        }
    }
}
