/*
 * Chooses a MediaCodec decoder for a MIME type and keeps one selector per MIME in a static cache.
 * The constructor scans MediaCodecList once, drops encoders and decoders rejected for the current
 * device, and sorts the remaining decoders for that MIME into secure and non-secure candidate
 * lists. getCodec creates a codec from the first candidate of the requested kind, adding a
 * '.secure' suffix where allowed and falling back to the bare name. reselectDecoder switches a
 * decoder name to its secure or plain counterpart and falls back to getCodec.
 */
package com.valsafen.mediacodec.playerext;

import app.core.base.util.DeviceInfo;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DecoderSelector {

    private static final String TAG = "HESP_DecoderSelect";
    /**
     * Per-MIME cache that only holds selectors which found at least one decoder; reads and writes
     * go through the synchronized static methods.
     */
    private static Map<String, DecoderSelector> decoderSelectors = new HashMap<>();
    private String mime;
    private List<MediaCodecInfo> secureCodecs = new ArrayList<>();
    private List<MediaCodecInfo> nonSecureCodecs = new ArrayList<>();

    private DecoderSelector(String mime) {
        this.mime = mime;

        if (mime == null) {
            return;
        }

        int countOfCodecs = MediaCodecList.getCodecCount();
        List<MediaCodecInfo> decoderInfo = new ArrayList<>();
        for (int i = 0; i < countOfCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo == null || codecInfo.isEncoder()) {
                continue;
            }
            // A decoder is kept only if it passes the device checks and lists the exact MIME among
            // its supported types, compared case-sensitively with String.equals.
            if (isCodecUsableDecoder(codecInfo, codecInfo.getName())) {
                String[] mimes = codecInfo.getSupportedTypes();
                for (String m : mimes) {
                    if (m.equals(mime)) {
                        decoderInfo.add(codecInfo);
                        break;
                    }
                }
            }
        }
        if (decoderInfo.isEmpty()) {
            return;
        }
        // With a single match, both fields point to the same list, so secure and non-secure
        // requests both get that decoder whether or not it supports secure playback.
        if (decoderInfo.size() == 1) {
            secureCodecs = decoderInfo;
            nonSecureCodecs = decoderInfo;
            return;
        }
        /* Sometimes there are both secure capable *.secure and not-capable versions, or only one of them. */
        for (MediaCodecInfo info : decoderInfo) {
            // Example: matches 'OMX.a.avc' with FEATURE_SecurePlayback, 'OMX.b.avc' without it,
            // and 'OMX.b.avc.secure' give nonSecureCodecs [OMX.a.avc, OMX.b.avc] and secureCodecs
            // [OMX.a.avc, OMX.b.avc.secure].
            if (!info.getName().endsWith(".secure")) {
                nonSecureCodecs.add(info);
                MediaCodecInfo.CodecCapabilities cap = info.getCapabilitiesForType(mime);
                DeviceInfo.refresh();
                if (cap.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback)) {
                    secureCodecs.add(info);
                }
            } else {
                secureCodecs.add(info);
            }
        }
        // If no decoder qualifies as secure, secure requests fall back to the non-secure list.
        if (secureCodecs.isEmpty()) {
            secureCodecs = nonSecureCodecs;
        }
    }

    private MediaCodec createCodec(String mime, boolean cryp) {

        List<MediaCodecInfo> list;
        if (cryp) {
            list = secureCodecs;
        } else {
            list = nonSecureCodecs;
        }
        if (list.isEmpty()) {
            return null;
        }
        // Only the first entry is tried, so list order decides which decoder is used.
        MediaCodecInfo mediaCodecInfo = list.get(0);
        MediaCodec codec = null;
        try {
            // Example: a secure request for a plain-named 'OMX.a.avc' first tries
            // 'OMX.a.avc.secure'; if that creation or the getCodecInfo() call throws, the plain
            // name is created instead, and null is returned if that throws as well.
            codec = MediaCodec.createByCodecName(mediaCodecInfo.getName() + getExtension(cryp, mime, mediaCodecInfo.getName()));
            codec.getCodecInfo();
        } catch (Exception e) {
            try {
                codec = MediaCodec.createByCodecName(mediaCodecInfo.getName());
            } catch (Exception e1) {
                codec = null;
            }
        }
        return codec;
    }

    public static MediaCodec getCodec(String mime, boolean cryp) {
        DecoderSelector decoderSelector = getDecoderSelector(mime);
        return decoderSelector == null ? null : decoderSelector.createCodec(mime, cryp);
    }

    public static synchronized DecoderSelector getDecoderSelector(String mime) {
        if (mime == null) {
            return null;
        }
        DecoderSelector res = decoderSelectors.get(mime);
        // A selector with no decoders is not cached, so every later call for that MIME scans the
        // codec list again and again returns null.
        if (res == null) {
            res = new DecoderSelector(mime);
            if (res.isValid()) {
                putDecoderSelector(mime, res);
            } else {
                res = null;
            }
        }
        return res;
    }

    /**
     * Returns '.secure' only for a secure request on a name that lacks that suffix and is outside
     * the families excluded by isSecureExtensionUsable; for example, 'OMX.Exynos.avc.dec' always
     * gets ''.
     */
    private String getExtension(boolean cryp, String mime, String name) {
        if (!isSecureExtensionUsable(name)) {
            return "";
        } else if (cryp && !name.endsWith(".secure")) {
            return ".secure";
        }
        return "";
    }

    public static MediaCodec getSameDecoder(String name) {
        try {
            return MediaCodec.createByCodecName(name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns false only when the codec name and the device fields both match one of the three
     * rules below; every other codec counts as usable.
     */
    private static boolean isCodecUsableDecoder(MediaCodecInfo info, String name) {
        // Skip decoders known to misbehave on particular devices.
        if ("OMX.SEC.mp3.dec".equals(name) && (
            DeviceInfo.model.startsWith("GT-I9152")
                || DeviceInfo.model.startsWith("GT-I9515")
                || DeviceInfo.model.startsWith("GT-P5220")
                || DeviceInfo.model.startsWith("GT-S7580")
                || DeviceInfo.model.startsWith("SM-G350")
                || DeviceInfo.model.startsWith("SM-G386")
                || DeviceInfo.model.startsWith("SM-T231")
                || DeviceInfo.model.startsWith("SM-T530")

                || DeviceInfo.model.startsWith("SCH-I535")
                || DeviceInfo.model.startsWith("SPH-L710"))) {
            return false;
        }
        if ("OMX.brcm.audio.mp3.decoder".equals(name) && (
            DeviceInfo.model.startsWith("GT-I9152")
                || DeviceInfo.model.startsWith("GT-S7580")
                || DeviceInfo.model.startsWith("SM-G350"))) {
            return false;
        }
        // This rule needs all three conditions: an SDK below N, a manufacturer exactly 'samsung',
        // and a matching device name.
        if (DeviceInfo.sdkInt < Build.VERSION_CODES.N && ("OMX.SEC.aac.dec".equals(name) || "OMX.Exynos.AAC.Decoder".equals(name))
            && ("samsung".equals(DeviceInfo.manufacturer))
            && (DeviceInfo.device.startsWith("zeroflte")
            || DeviceInfo.device.startsWith("zerolte")
            || DeviceInfo.device.startsWith("zenlte")

            || "SC-05G".equals(DeviceInfo.device)
            || "marinelteatt".equals(DeviceInfo.device)
            || "404SC".equals(DeviceInfo.device)

            || "SC-04G".equals(DeviceInfo.device)
            || "SCV31".equals(DeviceInfo.device)
        )) {
            return false;
        }
        return true;
    }

    private boolean isSecureExtensionUsable(String codecName) {
        return !codecName.contains("broadcom")
            && !codecName.contains(".hisi.video.")
            && !codecName.contains(".MTK.VIDEO.")
            && !codecName.contains(".Exynos");
    }

    public static boolean isSetOutputSurfaceWorks(MediaCodec codec) {
        return DeviceInfo.setOutputSurfaceWorks(codec);
    }

    private boolean isValid() {
        return !secureCodecs.isEmpty() || !nonSecureCodecs.isEmpty();
    }

    private static synchronized void putDecoderSelector(String mime, DecoderSelector decoderSelector) {
        decoderSelectors.put(mime, decoderSelector);
    }

    /**
     * A '.secure' name loses its seven-character suffix and the plain variant is opened whatever
     * cryp is, so 'OMX.a.avc.secure' becomes 'OMX.a.avc'. A plain name with cryp tries the
     * '.secure' variant, and a plain name without cryp goes straight to getCodec. Any failed
     * attempt also falls back to getCodec, and a null name returns null.
     */
    public static MediaCodec reselectDecoder(String name, String mime, boolean cryp) {
        MediaCodec res = null;
        if (name != null) {
            if (name.endsWith(".secure")) {
                String nonSecName = name.substring(0, name.length() - 7);
                res = getSameDecoder(nonSecName);
            } else if (cryp) {
                String secName = name + ".secure";
                res = getSameDecoder(secName);
            }
            if (res == null) {
                res = getCodec(mime, cryp);
            }
        }
        return res;
    }

}
