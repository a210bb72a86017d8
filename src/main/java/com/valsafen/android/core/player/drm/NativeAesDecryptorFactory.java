/*
 * Builds a NativeAesDecryptor and turns a rejected key or IV into an error Result instead of a
 * checked exception, so callers branch on the Result alone.
 */
package com.valsafen.android.core.player.drm;

import com.valsafen.android.internal.util.Result;
import com.valsafen.android.internal.util.ResultImpl;

import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;

public class NativeAesDecryptorFactory {
    private static final String TAG = "NativeAesFactory";

    public static Result<NativeAesDecryptor> create(ByteBuffer key, ByteBuffer iv) {
        try {
            return new ResultImpl<>(new NativeAesDecryptor(key, iv), null);
        } catch (InvalidKeyException | InvalidAlgorithmParameterException e) {
            return new ResultImpl<>(null, "Error during initialization of the AES128 decryptor.");
        }
    }
}
