/*
 * Base media sample: a frame buffer with dts, pts, duration and an optional track format.
 * Subclasses override the flag methods to mark sync points, encryption, subsamples, end of stream
 * or unpooled copies. Here every flag but isPooled is false, and crypto info and key id are null.
 */
package app.jalderix.buffer;

import android.media.MediaCodec;
import android.media.MediaFormat;

import media.mp4.format.FormatWrapper;

import java.nio.ByteBuffer;

public class Sample {
    private ByteBuffer buffer;
    private long duration;
    private long dts;
    private long pts;

    private FormatWrapper trackFormat;

    public Sample(long dts, ByteBuffer frame, long duration, long pts) {
        this.dts = dts;
        this.buffer = frame;
        this.duration = duration;
        this.pts = pts;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public long getDuration() {
        return duration;
    }

    public MediaFormat getMediaFormat() {
        // Requires setTrackFormat to have been called first; a null track format throws here.
        return trackFormat.getFormat();
    }

    public FormatWrapper getTrackFormat() {
        return trackFormat;
    }

    public long getLength() {
        // Length is the buffer's limit, not its remaining bytes, and 0 when there is no buffer.
        return buffer == null ? 0 : buffer.limit();
    }

    /**
     * AudioSyncController recomputes duration and timestamps only for samples that override this
     * to return true.
     */
    public boolean needsLatencyUpdate() {
        return false;
    }

    public long getPts() {
        return pts;
    }

    public long getDts() {
        return dts;
    }

    @Override
    public String toString() {
        return " Synchro: " + isSync() + " Dts: " + dts + " Pts: " + pts + " length: " + buffer.remaining();
    }

    public void setTrackFormat(FormatWrapper trackFormat) {
        this.trackFormat = trackFormat;
    }

    public boolean isSync() {
        return false;
    }

    public void setPts(long pts) {
        this.pts = pts;
    }

    public void setDts(long dts) {
        this.dts = dts;
    }

    public MediaCodec.CryptoInfo getCryptoInfo() {
        return null;
    }

    public byte[] getKeyId() {
        return null;
    }

    public boolean isPooled() {
        return true;
    }

    public boolean isEncrypted() {
        return false;
    }

    public boolean hasSubSamples() {
        return false;
    }

    public boolean isEndOfStream() {
        return false;
    }
}
