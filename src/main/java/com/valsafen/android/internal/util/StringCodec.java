package com.valsafen.android.internal.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 text encodings of the licence and report formats. {@link #http} is the URL- and
 * form-safe alphabet without padding, used for licences and report bodies; {@link #local} is the
 * standard alphabet, used for the licence key a report carries. Decoding accepts either alphabet,
 * with or without padding, and gives back text that is no Base64 unchanged, so that the JSON
 * parser reports it.
 */
public class StringCodec {

    public static final StringCodec http = new StringCodec(Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    public static final StringCodec local = new StringCodec(Base64.NO_WRAP);

    private final int flags;

    private StringCodec(int flags) {
        this.flags = flags;
    }

    public String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), flags);
    }

    public String decode(String encoded) {
        String standard = encoded.trim().replace('-', '+').replace('_', '/');
        while (standard.length() % 4 != 0) {
            standard += "=";
        }
        try {
            return new String(Base64.decode(standard, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return encoded;
        }
    }
}
