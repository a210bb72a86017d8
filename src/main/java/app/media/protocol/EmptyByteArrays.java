/*
 * Holds one shared zero-length byte array and the UTF-8 charset for the protocol readers; the
 * class itself cannot be instantiated.
 */
package app.media.protocol;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Shared constants of the protocol readers.
 */
public final class EmptyByteArrays {
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final Charset CHARSET = StandardCharsets.UTF_8;

    private EmptyByteArrays() {
    }
}
