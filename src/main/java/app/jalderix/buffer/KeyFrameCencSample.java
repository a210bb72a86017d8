/*
 * A CENC-encrypted sample that also reports isSync, so SegmentedStream.decodeSample accepts it as
 * the first sample after an init segment.
 */
package app.jalderix.buffer;

import org.mp4parser.boxes.iso23001.part7.CencSampleAuxiliaryDataFormat;

import java.nio.ByteBuffer;

public class KeyFrameCencSample extends CencSample{
    public KeyFrameCencSample(long dts, ByteBuffer frame, long duration, long pts, int mode, byte[] ivByte, byte[] keyByte, CencSampleAuxiliaryDataFormat.Pair[] clearEnc) {
        super(dts, frame, duration, pts, mode, ivByte, keyByte, clearEnc);
    }

    @Override
    public boolean isSync() {
        return true;
    }

}
