/*
 * Round-trips data through the AES-128 decryptor. Text is encrypted with the JDK's
 * AES/CBC/PKCS5Padding cipher under a fixed key and IV, then fed to the decryptor as an update
 * chunk and a final chunk, and the joined outputs must equal the text. A bad key length and a
 * final chunk cut off mid-block both come back as error results with fixed messages, not as
 * exceptions.
 */
package com.valsafen.android.core.player.drm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valsafen.android.internal.util.ResultImpl;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class NativeAesDecryptorTest {
    /**
     * Sixteen ASCII bytes each, the length AES-128 and CBC need for the key and the IV.
     */
    private static final byte[] KEY = "0123456789abcdef".getBytes();
    private static final byte[] IV = "fedcba9876543210".getBytes();

    private static NativeAesDecryptor decryptor() {
        // The factory's result is cast to ResultImpl to read the value, which is null when
        // creation fails.
        return ((ResultImpl<NativeAesDecryptor>) NativeAesDecryptorFactory.create(ByteBuffer.wrap(KEY), ByteBuffer.wrap(IV))).getValue();
    }

    @Test
    public void chunksDecryptToThePlainText() throws Exception {
        byte[] plain = "forty bytes of a media segment, in clear".getBytes();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        // The 40-byte text pads to 48 bytes, three 16-byte blocks, so update below gets the first
        // two blocks and doFinal the padded last one.
        byte[] encrypted = cipher.doFinal(plain);

        NativeAesDecryptor decryptor = decryptor();
        ByteBuffer first = decryptor.update(ByteBuffer.wrap(Arrays.copyOf(encrypted, 32)));
        ResultImpl<ByteBuffer> last = (ResultImpl<ByteBuffer>) decryptor.doFinal(ByteBuffer.wrap(Arrays.copyOfRange(encrypted, 32, encrypted.length)));

        assertNull(last.getError());
        // The buffer is sized from both outputs, so the check holds however the decryptor splits
        // the 40 bytes between update and doFinal.
        byte[] out = new byte[first.remaining() + last.getValue().remaining()];
        first.get(out, 0, first.remaining());
        last.getValue().get(out, out.length - last.getValue().remaining(), last.getValue().remaining());
        assertArrayEquals(plain, out);
    }

    @Test
    public void badKeysAndCutDataAreErrorResults() {
        ResultImpl<NativeAesDecryptor> badKey = (ResultImpl<NativeAesDecryptor>) NativeAesDecryptorFactory.create(ByteBuffer.wrap(new byte[5]), ByteBuffer.wrap(IV));
        assertNull(badKey.getValue());
        assertEquals("Error during initialization of the AES128 decryptor.", badKey.getError());

        // Twenty bytes is not a multiple of the 16-byte block, so the final step fails.
        ResultImpl<ByteBuffer> cut = (ResultImpl<ByteBuffer>) decryptor().doFinal(ByteBuffer.wrap(new byte[20]));
        assertNull(cut.getValue());
        assertEquals("Error during AES128 decrypt.", cut.getError());
    }
}
