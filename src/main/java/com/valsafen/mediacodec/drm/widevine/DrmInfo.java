/*
 * Holds the DRM data gathered for one track: the encoded PSSH boxes, the key ids read from them, a
 * default key id and a crypto mode. WidevinePsshUtil.buildDrmInfo fills it in. isEmpty reports
 * whether any PSSH box was kept, and toString renders the default key id and every key id for
 * logging.
 */
package com.valsafen.mediacodec.drm.widevine;

import org.mp4parser.tools.UUIDConverter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DrmInfo {
    private List<ByteBuffer> psshBoxesData = new ArrayList<>();
    /**
     * Starts as a 16-byte array, and buildDrmInfo replaces it. The replacement can be a
     * zero-length array when neither a tenc box nor a PSSH key id was found.
     */
    private byte[] drmKeyId = new byte[16];
    private int drmMode;
    private List<UUID> keyIds = new ArrayList<>();

    /**
     * Appends the given ids; duplicates are kept.
     */
    public void addKeyIds(List<UUID> keyIds) {
        this.keyIds.addAll(keyIds);
    }

    public void addPsshBoxesData(ByteBuffer data) {
        this.psshBoxesData.add(data);
    }

    public byte[] getDrmKeyId() {
        return drmKeyId;
    }

    public int getDrmMode() {
        return drmMode;
    }

    public List<UUID> getKeyIds() {
        return keyIds;
    }

    public List<ByteBuffer> getPsshBoxesData() {
        return psshBoxesData;
    }

    public boolean isEmpty() {
        return psshBoxesData.isEmpty();
    }

    public void setDrmKeyId(byte[] drmKeyId) {
        this.drmKeyId = drmKeyId;
    }

    public void setDrmMode(int drmMode) {
        this.drmMode = drmMode;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes the caller makes to
     * that list show up here. The same holds for setPsshBoxesData.
     */
    public void setKeyIds(List<UUID> keyIds) {
        this.keyIds = keyIds;
    }

    public void setPsshBoxesData(List<ByteBuffer> psshBoxesData) {
        this.psshBoxesData = psshBoxesData;
    }

    @Override
    public String toString() {
        String text = "default: " + UUIDConverter.convert(drmKeyId) + " mode: " + drmMode;
        for (UUID kid : keyIds) {
            text += " key: " + kid;
        }
        return text;
    }
}
