/*
 * Checks the pssh helpers: parsing raw box bytes back into a box, reading key IDs from either box
 * version, and building the DRM info for a track from its pssh, schm and tenc boxes. A version-0
 * box keeps its key IDs inside the box data, while version 1 lists them in the box itself.
 */
package com.valsafen.mediacodec.drm.widevine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.boxes.iso14496.part12.SchemeTypeBox;
import org.mp4parser.boxes.iso23001.part7.ProtectionSystemSpecificHeaderBox;
import org.mp4parser.boxes.iso23001.part7.TrackEncryptionBox;
import org.mp4parser.tools.UUIDConverter;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.channels.Channels;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class WidevinePsshUtilTest {
    private static final UUID KID_A = UUID.fromString("0123abcd-0000-1111-2222-333344445555");
    private static final UUID KID_B = UUID.fromString("fedcba98-7654-3210-0f1e-2d3c4b5a6978");

    /**
     * Writes the complete box, header included, so parsePssh sees the bytes it would find in a
     * file.
     */
    private static byte[] boxBytes(ProtectionSystemSpecificHeaderBox box) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        box.getBox(Channels.newChannel(out));
        return out.toByteArray();
    }

    /** Version-0 Widevine pssh: field 2 holds KID_A as 16 raw bytes and KID_B as 32 hex characters. */
    private static ProtectionSystemSpecificHeaderBox v0Pssh() {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(0x08); // field 1, varint: skipped
        data.write(0x01);
        data.write(0x12);
        // 16 is the length of the value that follows, the raw UUID bytes from UUIDConverter.
        data.write(16);
        data.writeBytes(UUIDConverter.convert(KID_A));
        data.write(0x12);
        // A UUID string has 36 characters, and dropping its four dashes leaves the 32 hex
        // characters announced here.
        data.write(32);
        data.writeBytes(KID_B.toString().replace("-", "").getBytes());
        return new ProtectionSystemSpecificHeaderBox(ProtectionSystemSpecificHeaderBox.WIDEVINE, data.toByteArray());
    }

    @Test
    public void version0PsshGivesTheKeyIdsOfItsDataField() throws Exception {
        ProtectionSystemSpecificHeaderBox pssh = WidevinePsshUtil.parsePssh(boxBytes(v0Pssh()));

        assertEquals(0, pssh.getVersion());
        assertEquals(Arrays.asList(KID_A, KID_B), WidevinePsshUtil.extractKeyIds(pssh));
    }

    @Test
    public void version1PsshListsItsKeyIdsInTheBox() throws Exception {
        // With empty data, any key ID found must come from the version-1 key ID list.
        ProtectionSystemSpecificHeaderBox box = new ProtectionSystemSpecificHeaderBox(ProtectionSystemSpecificHeaderBox.WIDEVINE, new byte[0]);
        box.setVersion(1);
        box.setKeyIds(Collections.singletonList(KID_B));

        assertEquals(Collections.singletonList(KID_B), WidevinePsshUtil.extractKeyIds(WidevinePsshUtil.parsePssh(boxBytes(box))));
    }

    @Test
    public void drmInfoTakesTheTencKeyAndTheCbcsMode() {
        SchemeTypeBox schm = new SchemeTypeBox();
        schm.setSchemeType("cbcs");
        TrackEncryptionBox tenc = new TrackEncryptionBox();
        tenc.setDefault_KID(KID_B);
        ProtectionSystemSpecificHeaderBox playReady = new ProtectionSystemSpecificHeaderBox(ProtectionSystemSpecificHeaderBox.PLAYREADY_SYSTEM_ID, new byte[4]);

        // The list mixes a pssh of another system ID with the Widevine one; only the Widevine box
        // is kept, so one data entry remains.
        DrmInfo info = WidevinePsshUtil.buildDrmInfo(Arrays.asList(playReady, v0Pssh()), List.of(schm), List.of(tenc));

        assertEquals(1, info.getPsshBoxesData().size());
        assertEquals(Arrays.asList(KID_A, KID_B), info.getKeyIds());
        // The DRM key ID comes from the tenc default KID as 16 raw bytes, while the key ID list
        // comes from the pssh data.
        assertArrayEquals(UUIDConverter.convert(KID_B), info.getDrmKeyId());
        assertEquals(MediaCodec.CRYPTO_MODE_AES_CBC, info.getDrmMode());
    }

    @Test
    public void drmInfoWithoutWidevineDataIsEmptyAndCtr() {
        ProtectionSystemSpecificHeaderBox playReady = new ProtectionSystemSpecificHeaderBox(ProtectionSystemSpecificHeaderBox.PLAYREADY_SYSTEM_ID, new byte[4]);

        // With no Widevine pssh, schm or tenc, the info counts as empty, has a zero-length key ID
        // and falls back to CTR mode.
        DrmInfo info = WidevinePsshUtil.buildDrmInfo(List.of(playReady), List.of(), List.of());

        assertTrue(info.isEmpty());
        assertEquals(0, info.getDrmKeyId().length);
        assertEquals(MediaCodec.CRYPTO_MODE_AES_CTR, info.getDrmMode());
    }
}
