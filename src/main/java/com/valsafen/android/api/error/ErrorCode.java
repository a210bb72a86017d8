package com.valsafen.android.api.error;

/**
 * Error codes the player reports. The core reports errors by numeric id; {@link #fromId(int)}
 * maps an id back to its code. The thousands digit groups codes by kind.
 */
public enum ErrorCode {
    LICENSE_ERROR(2000),
    LICENSE_EXPIRED(2001),
    LICENSE_INVALID_SOURCE(2002),
    MEDIA_LOAD_ERROR(4000),
    MEDIA_DECODE_ERROR(4001),
    MEDIA_NOT_SUPPORTED(4002),
    NETWORK_ERROR(5000),
    NETWORK_TIMEOUT(5001),
    CONTENT_PROTECTION_ERROR(6000);

    private final int id;

    ErrorCode(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * @return the code with the given id, or null when no code has it.
     */
    public static ErrorCode fromId(int id) {
        for (ErrorCode code : values()) {
            if (code.id == id) {
                return code;
            }
        }
        return null;
    }
}
