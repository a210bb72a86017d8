/*
 * Parses PSSH boxes with the mp4parser library and builds a DrmInfo from PSSH, scheme type and
 * track encryption boxes. buildDrmInfo re-encodes each PSSH box and keeps those whose system id
 * equals WIDEVINE, gathering their key ids through extractKeyIds. It then picks a crypto mode and
 * a default key id. extractKeyIds takes key ids from the box header for version 1 and later, or
 * from the box data for version 0.
 */
package com.valsafen.mediacodec.drm.widevine;

import media.mp4.format.WidevinePsshData;

import app.media.protocol.CodedReader;

import android.media.MediaCodec;
import android.os.Build;

import org.mp4parser.PropertyBoxParserImpl;
import org.mp4parser.boxes.iso14496.part12.SchemeTypeBox;
import org.mp4parser.boxes.iso23001.part7.ProtectionSystemSpecificHeaderBox;
import org.mp4parser.boxes.iso23001.part7.TrackEncryptionBox;
import org.mp4parser.tools.UUIDConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class WidevinePsshUtil {
    public static final UUID WIDEVINE_SYSTEM_ID = UUIDConverter.convert(ProtectionSystemSpecificHeaderBox.WIDEVINE);
    private static final String CENC_TYPE = "cenc";
    private static final String CENS_TYPE = "cens";
    private static final String CBC1_TYPE = "cbc1";
    private static final String CBCS_TYPE = "cbcs";

    public static ProtectionSystemSpecificHeaderBox parsePssh(byte[] data) throws Exception {
        return parsePssh(ByteBuffer.wrap(data));
    }

    /**
     * Parses one box starting at the buffer's position. The result is cast to a PSSH box, so any
     * other box type throws ClassCastException, while a null from the parser is returned as null.
     */
    public static ProtectionSystemSpecificHeaderBox parsePssh(ByteBuffer buffer) throws Exception {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(
                buffer.array(),
                buffer.arrayOffset() + buffer.position(),
                buffer.limit()
        );
        final ReadableByteChannel channel = Channels.newChannel(inputStream);
        PropertyBoxParserImpl parser = new PropertyBoxParserImpl();
        ProtectionSystemSpecificHeaderBox pssh = (ProtectionSystemSpecificHeaderBox) parser.parseBox(channel, null);
        if (pssh != null) {
            // parseDetails reads the box fields, such as system id and key ids, from its raw
            // content before the box is returned.
            pssh.parseDetails();
        }
        return pssh;
    }

    public static DrmInfo buildDrmInfo(List<ProtectionSystemSpecificHeaderBox> psshs,
                                       List<SchemeTypeBox> schemes,
                                       List<TrackEncryptionBox> tencs) {
        DrmInfo info = new DrmInfo();
        try {
            for (ProtectionSystemSpecificHeaderBox box : psshs) {
                // Each box is written back to bytes and parsed again, so the stored PSSH data is
                // the full encoded box and its fields come from a fresh parse.
                ByteArrayOutputStream boxBytes = new ByteArrayOutputStream();
                box.getBox(Channels.newChannel(boxBytes));
                ByteBuffer encoded = ByteBuffer.wrap(boxBytes.toByteArray());
                ProtectionSystemSpecificHeaderBox pssh = parsePssh(encoded);
                byte[] systemId = pssh.getSystemId();
                // Boxes for other systems, or with no system id, are skipped.
                if (systemId != null && Arrays.equals(systemId, ProtectionSystemSpecificHeaderBox.WIDEVINE)) {
                    info.addPsshBoxesData(encoded);
                    info.addKeyIds(WidevinePsshUtil.extractKeyIds(pssh));
                }
            }

            // Drm mode from the scheme type; CBC is only used from API 24 on
            int drmMode = MediaCodec.CRYPTO_MODE_AES_CTR;
            if (!schemes.isEmpty()) {
                final SchemeTypeBox schemeType = schemes.get(0);
                schemeType.parseDetails();
                // Only the first scheme box counts. 'cenc', 'cens' and any unknown type give
                // AES_CTR, as does an empty scheme list; 'cbc1' and 'cbcs' are the only CBC cases.
                switch (schemeType.getSchemeType()) {
                    case CENC_TYPE:
                    case CENS_TYPE:
                    default: {
                        drmMode = MediaCodec.CRYPTO_MODE_AES_CTR;
                        break;
                    }
                    case CBC1_TYPE:
                    case CBCS_TYPE: {
                        drmMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? MediaCodec.CRYPTO_MODE_AES_CBC : MediaCodec.CRYPTO_MODE_AES_CTR;
                        break;
                    }
                }
            }

            // Default key id from the tenc box, else the first PSSH key id
            byte[] drmKeyId;
            if (tencs.isEmpty()) {
                // An empty array marks that no tenc default is known and triggers the fallback
                // below.
                drmKeyId = new byte[0];
            } else {
                TrackEncryptionBox tenc = tencs.get(0);
                tenc.parseDetails();
                drmKeyId = UUIDConverter.convert(tenc.getDefault_KID());
            }
            // Example: with no tenc box and PSSH key ids [A, B], the bytes of A become the
            // default. With neither, the key id stays a zero-length array.
            if (drmKeyId.length == 0 && !info.getKeyIds().isEmpty()) {
                drmKeyId = UUIDConverter.convert(info.getKeyIds().get(0));
            }

            info.setDrmKeyId(drmKeyId);
            info.setDrmMode(drmMode);
        } catch (Exception ignore) {}
        return info;
    }

    public static List<UUID> extractKeyIds(ProtectionSystemSpecificHeaderBox pssh) {
        // Boxes of version 1 or later list key ids in the header, so those ids are returned
        // directly.
        if (pssh.getVersion() > 0) {
            return pssh.getKeyIds();
        }

        // Some V0 PSSH boxes have key IDs encoded in the data field.
        byte[] data = pssh.getContent();

        List<UUID> extractedKeyIds = new ArrayList<>();
        try {
            // Parse failures are ignored, leaving an empty or partial list.
            WidevinePsshData config = WidevinePsshData.parseConfig(CodedReader.newInstance(data));
            for (byte[] keyId: config.getKeyIds()) {
                extractedKeyIds.add(UUIDConverter.convert(keyId));
            }
        } catch (Exception ignore) { }

        return extractedKeyIds;
    }
}
