package com.valsafen.android.internal.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 text encodings of the licence and report formats. {@link #http} is the URL- and
 * form-safe alphabet without padding, used for licences and report bodies; {@link #local} is the
 * standard alphabet, used for the licence key a report carries. Decoding accepts either alphabet,
 * with or without padding, and gives back text that is no Base64 unchanged, so that the JSON
 * parser reports it.
 */
public class StringCodec {

    public static final StringCodec http = new StringCodec(Base64.getUrlEncoder().withoutPadding());
    public static final StringCodec local = new StringCodec(Base64.getEncoder());

    private final Base64.Encoder encoder;

    private StringCodec(Base64.Encoder encoder) {
        this.encoder = encoder;
    }

    public String encode(String text) {
        return encoder.encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public String decode(String encoded) {
        String standard = encoded.trim().replace('-', '+').replace('_', '/');
        while (standard.length() % 4 != 0) {
            standard += "=";
        }
        try {
            return new String(Base64.getDecoder().decode(standard), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return encoded;
        }
    }
}
