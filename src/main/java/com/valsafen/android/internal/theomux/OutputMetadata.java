/*
 * Mutable holder for stream output settings: the video, audio and program map table PIDs, the
 * codec names, the SPS and PPS NAL bytes, and the first timestamp with its timescale. The
 * constructor stores every argument as given, array references included, without checks.
 */
package com.valsafen.android.internal.theomux;

public class OutputMetadata {

    public short videoPid;
    public short audioPid;
    public String videoCodec;
    public String audioCodec;
    public byte[] spsNal;
    public byte[] ppsNal;
    public long firstTimestamp;
    public long firstTimestampTimescale;
    public short programMapTablePid;

    public OutputMetadata(short videoPid, short audioPid, String videoCodec, String audioCodec, byte[] spsNal, byte[] ppsNal, long firstTimestamp, long firstTimestampTimescale, short programMapTablePid) {
        this.videoPid = videoPid;
        this.audioPid = audioPid;
        this.videoCodec = videoCodec;
        this.audioCodec = audioCodec;
        this.spsNal = spsNal;
        this.ppsNal = ppsNal;
        this.firstTimestamp = firstTimestamp;
        this.firstTimestampTimescale = firstTimestampTimescale;
        this.programMapTablePid = programMapTablePid;
    }
}
