/*
 * Answers whether the device can handle a given encryption scheme and a DRM key system, caching
 * key-system answers per UUID string.
 */
package com.valsafen.android.core.player.drm;

import android.media.MediaCrypto;
import android.os.Build;

import java.util.HashMap;
import java.util.UUID;

public class DrmSupportChecker {

    private final HashMap<String, Boolean> supportedUuids = new HashMap<>();

    public boolean supportsEncryptionScheme(String encryptionScheme) {
        // Switching on a null scheme throws NullPointerException; any scheme other than the two
        // cases yields false.
        switch (encryptionScheme) {
            case "cenc":
                // supported
                return true;

            case "cbcs":
                // cbcs needs API level 25 (N_MR1) or newer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    return true;
                } else {
                    return false;
                }

            default:
                return false;
        }
    }

    public boolean supportsKeySystem(String uuid, String mimeType) {
        // Both true and false are cached, so MediaCrypto is queried once per uuid; a malformed
        // uuid makes UUID.fromString throw IllegalArgumentException and nothing is cached.
        Boolean supported = supportedUuids.get(uuid);
        if (null != supported) {
            return supported;
        }
        boolean isCryptoSchemeSupported =
                MediaCrypto.isCryptoSchemeSupported(UUID.fromString(uuid));
        // cache result for later use
        supportedUuids.put(uuid, isCryptoSchemeSupported);
        return isCryptoSchemeSupported;
    }
}
