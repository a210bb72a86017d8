/*
 * Wraps an AES/CBC/PKCS5Padding cipher in decrypt mode so ciphertext can be fed in pieces with
 * update and finished with doFinal, which strips the padding. Padding and block-size failures come
 * back as a Result carrying an error message instead of an exception.
 */
package com.valsafen.android.core.player.drm;

import com.valsafen.android.internal.util.Result;
import com.valsafen.android.internal.util.ResultImpl;

import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class NativeAesDecryptor {
    private static final String TAG = "NativeAesDecryptor";
    private Cipher cipher;

    /**
     * Key and IV are read from each buffer's backing array, from arrayOffset for limit bytes, so
     * position is ignored and a buffer without an accessible array cannot be used; an IV other
     * than 16 bytes or an unusable AES key length makes init throw to the caller.
     */
    public NativeAesDecryptor(ByteBuffer key, ByteBuffer iv) throws InvalidAlgorithmParameterException, InvalidKeyException {
        try {
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.array(), iv.arrayOffset(), iv.limit());
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.array(), key.arrayOffset(), key.limit(), "AES");
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            // ignored: the cipher stays unset when the algorithm is not available
        }
    }

    public Result<ByteBuffer> doFinal() {
        try {
            byte[] result = cipher.doFinal();
            return new ResultImpl<>(ByteBuffer.wrap(result), null);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            return new ResultImpl<>(null, "Error during AES128 decrypt.");
        }
    }

    public ByteBuffer update(ByteBuffer input) {
        // Returns plaintext for the blocks decrypted so far; the cipher keeps back the rest,
        // including the last block needed to remove padding.
        byte[] result = cipher.update(input.array(), input.arrayOffset(), input.limit());
        return ByteBuffer.wrap(result);
    }

    public Result<ByteBuffer> doFinal(ByteBuffer input) {
        try {
            // For example, 20 bytes of ciphertext is not a multiple of the 16-byte block, so
            // doFinal throws IllegalBlockSizeException and the error result is returned.
            byte[] bytes = cipher.doFinal(input.array(), input.arrayOffset(), input.limit());
            return new ResultImpl<>(ByteBuffer.wrap(bytes), null);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            return new ResultImpl<>(null, "Error during AES128 decrypt.");
        }
    }
}
