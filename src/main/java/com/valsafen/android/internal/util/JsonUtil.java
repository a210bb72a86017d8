package com.valsafen.android.internal.util;

import com.valsafen.android.internal.util.json.Json;

/**
 * JSON text in plain ASCII: every character outside it is written as a \\u escape.
 */
public class JsonUtil {

    public static String jsonStringifyAscii(Object object) {
        String json = Json.toJson(object);
        StringBuilder ascii = new StringBuilder(json.length());
        for (int index = 0; index < json.length(); index++) {
            char c = json.charAt(index);
            if (c < 0x80) {
                ascii.append(c);
            } else {
                ascii.append(String.format("\\u%04x", (int) c));
            }
        }
        return ascii.toString();
    }
}
