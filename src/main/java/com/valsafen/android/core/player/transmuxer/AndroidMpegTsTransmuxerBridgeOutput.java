/*
 * Carries one transmux result: init and media segments for video and audio, stream pids, codec
 * strings, the first timestamp with its timescale, and an error string.
 */
package com.valsafen.android.core.player.transmuxer;

import java.nio.ByteBuffer;

/**
 * Java data structure representation of output transmuxed data
 */
public class AndroidMpegTsTransmuxerBridgeOutput {
    /**
     * Null when the transmuxer produced no bytes for that part.
     */
    public ByteBuffer videoInit;
    public ByteBuffer audioInit;
    public ByteBuffer videoMedia;
    public ByteBuffer audioMedia;

    public int videoPid;
    public int audioPid;
    public String videocodec;
    public String audiocodec;

    /**
     * Halves of the first timestamp; rebuild it as (high << 32) | low, both halves being
     * non-negative.
     */
    public long firstTimestamp_Low;
    public long firstTimestamp_High;
    public long firstTimestampTimescale;

    /**
     * toString prints this as a character, not as a number.
     */
    public char programMapTablePid;

    public String error;

    @Override
    public String toString() {
        return "AndroidMpegTsTransmuxerBridgeOutput{" +
                "videoInit=" + videoInit +
                ", audioInit=" + audioInit +
                ", videoMedia=" + videoMedia +
                ", audioMedia=" + audioMedia +
                ", videoPid=" + videoPid +
                ", audioPid=" + audioPid +
                ", videocodec='" + videocodec + '\'' +
                ", audiocodec='" + audiocodec + '\'' +
                ", firstTimestamp_Low=" + firstTimestamp_Low +
                ", firstTimestamp_High=" + firstTimestamp_High +
                ", firstTimestampTimescale=" + firstTimestampTimescale +
                ", programMapTablePid=" + programMapTablePid +
                ", error='" + error + '\'' +
                '}';
    }
}
