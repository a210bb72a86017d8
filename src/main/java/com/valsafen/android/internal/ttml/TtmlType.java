/*
 * Maps string tags for TTML kinds to constants and falls back to UNKOWN for any unrecognised tag.
 */
package com.valsafen.android.internal.ttml;

public enum TtmlType {
    UNKOWN("unknown"),
    IMAGE("ttml_image"),
    TEXT("ttml_text");

    private final String type;

    TtmlType(String type) {
        this.type = type;
    }

    /**
     * Matches the tag exactly and case-sensitively; null or unrecognised input returns UNKOWN,
     * because equals(null) is false for every tag.
     */
    public static TtmlType from(String value) {
        for (TtmlType key : TtmlType.values()) {
            if (key.getType().equals(value)) {
                return key;
            }
        }
        return UNKOWN;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        // For example, TEXT prints as TtmlType{type='ttml_text'}.
        return "TtmlType{" +
                "type='" + type + '\'' +
                '}';
    }
}
