/*
 * Checks how the decoder selector picks a codec by MIME type for clear or secure playback, and
 * when it reports that setOutputSurface can be used. Codecs are registered with Robolectric's
 * codec list. The blacklist's static cache is cleared by reflection before and after each test, so
 * each test reads the blacklist afresh.
 */
package com.valsafen.mediacodec.playerext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import app.util.blacklist.CodecBlacklist;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DecoderSelectorTest {
    private static final int SDK = Build.VERSION.SDK_INT;
    private static final String HEVC = MediaFormat.MIMETYPE_VIDEO_HEVC;

    /**
     * Registers one codec whose format has each given feature turned on; the size, empty profile
     * list and color format only make the capabilities complete.
     */
    private static void addCodec(String name, String mime, boolean encoder, String... features) {
        MediaFormat format = MediaFormat.createVideoFormat(mime, 640, 360);
        for (String feature : features) {
            format.setFeatureEnabled(feature, true);
        }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName(name)
                .setIsEncoder(encoder)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format)
                        .setIsEncoder(encoder)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
    }

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(CodecBlacklist.class, "blacklistCache", null);
        // The encoder shares the MIME type with the decoders, so selection must skip encoders.
        addCodec("c2.vendor.hevc.encoder", HEVC, true);
        addCodec("c2.vendor.hevc.decoder", HEVC, false);
        addCodec("c2.vendor.hevc.decoder.secure", HEVC, false);
    }

    @After
    public void tearDown() {
        // SDK_INT is a static field that one test changes, so the value read at class load is put
        // back.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", SDK);
        ReflectionHelpers.setStaticField(CodecBlacklist.class, "blacklistCache", null);
    }

    @Test
    public void clearAndEncryptedPlaybackGetTheirOwnDecoder() {
        // For one MIME type, a clear request picks the name without ".secure" and a secure request
        // the one with it; a MIME type with no codec gives null.
        assertEquals("c2.vendor.hevc.decoder", DecoderSelector.getCodec(HEVC, false).getName());
        assertEquals("c2.vendor.hevc.decoder.secure", DecoderSelector.getCodec(HEVC, true).getName());
        assertNull(DecoderSelector.getCodec("video/x-none", false));
        assertEquals("c2.vendor.hevc.decoder",
                DecoderSelector.reselectDecoder("c2.vendor.hevc.decoder.secure", HEVC, false).getName());
    }

    @Test
    public void secureCapablePlainDecoderGetsTheSecureSuffix() {
        // Only the first VP9 decoder supports secure playback and neither has a secure entry, so
        // the secure request is expected to pick it and add ".secure".
        addCodec("c2.vendor.vp9.decoder", MediaFormat.MIMETYPE_VIDEO_VP9, false, MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback);
        addCodec("c2.other.vp9.decoder", MediaFormat.MIMETYPE_VIDEO_VP9, false);

        assertEquals("c2.vendor.vp9.decoder.secure", DecoderSelector.getCodec(MediaFormat.MIMETYPE_VIDEO_VP9, true).getName());
    }

    @Test
    public void setOutputSurfaceFollowsTheShippedCodecBlacklist() {
        MediaCodec codec = DecoderSelector.getCodec(HEVC, false);
        assertTrue(DecoderSelector.isSetOutputSurfaceWorks(codec));

        // With SDK_INT at 22 and the cache cleared, the blacklist is read again for that SDK and
        // the same codec is reported as unable to use setOutputSurface.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        ReflectionHelpers.setStaticField(CodecBlacklist.class, "blacklistCache", null);
        assertFalse(DecoderSelector.isSetOutputSurfaceWorks(codec));
        assertFalse(CodecBlacklist.isCodecBlacklisted(app.util.blacklist.CodecFeature.setOutputSurface, "OMX.google.h264.decoder"));
    }
}
