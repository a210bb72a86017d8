/*
 * Holds one CENC-encrypted sample with its key id, IV, cipher mode and per-subsample clear and
 * encrypted byte counts, and packs them into a MediaCodec.CryptoInfo when asked. It always reports
 * itself as encrypted and as having subsamples.
 */
package app.jalderix.buffer;

import android.media.MediaCodec;

import org.mp4parser.boxes.iso23001.part7.CencSampleAuxiliaryDataFormat;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class CencSample extends Sample {
    /**
     * Fixed at 16 bytes: shorter inputs leave trailing zero bytes, and longer ones make the
     * arraycopy in the constructor throw.
     */
    private byte[] iv = new byte[16];
    private byte[] keyId = new byte[16];

    private int mode;
    public int[] clearBytes;
    private int[] encryptedBytes;
    private int subSamples;

    public CencSample(long dts, ByteBuffer frame, long duration, long pts, int mode, byte[] ivByte, byte[] keyByte, CencSampleAuxiliaryDataFormat.Pair[] encParams) {
        super(dts, frame, duration, pts);
        this.mode = mode;
        System.arraycopy(keyByte, 0, keyId, 0, keyByte.length);
        System.arraycopy(ivByte, 0, iv, 0, ivByte.length);

        // With no subsample table, the whole frame is one encrypted run: a 1000-byte frame gives
        // clear {0} and encrypted {1000}.
        if (encParams == null) {
            subSamples = 1;
            clearBytes = new int[1];
            encryptedBytes = new int[1];
            clearBytes[0] = 0;
            encryptedBytes[0] = (int) getLength();
        } else {
            subSamples = encParams.length;
            clearBytes = new int[subSamples];
            encryptedBytes = new int[subSamples];
            for (int i = 0; i < subSamples; i++) {
                clearBytes[i] = encParams[i].clear();
                // Encrypted counts are narrowed to int here.
                encryptedBytes[i] = (int) encParams[i].encrypted();
            }
        }
    }

    @Override
    public MediaCodec.CryptoInfo getCryptoInfo() {
        // The info object is given this sample's own arrays rather than copies, so changing them
        // changes the info too.
        MediaCodec.CryptoInfo info = new MediaCodec.CryptoInfo();
        info.numSubSamples = subSamples;
        info.numBytesOfClearData = clearBytes;
        info.numBytesOfEncryptedData = encryptedBytes;
        info.key = keyId;
        info.iv = iv;
        info.mode = mode;
        return info;
    }

    @Override
    public byte[] getKeyId() {
        return keyId;
    }

    @Override
    public String toString() {
        // The clear and encrypted entries print the array lengths, which equal the subsample
        // count, not byte totals.
        return "Subsamples: " + subSamples +
                " numBytesOfClearData: " + clearBytes.length +
                " IV: " + Arrays.toString(iv) +
                " keyId: " + Arrays.toString(keyId) +
                " mode: " + mode +
                " numBytesOfEncryptedData: " + encryptedBytes.length +
                " numSubSamples " + subSamples + super.toString();
    }

    @Override
    public boolean isEncrypted() {
        return true;
    }

    @Override
    public boolean hasSubSamples() {
        return true;
    }
}
