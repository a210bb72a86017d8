/*
 * Signals license failures and carries an ErrorCode, a fixed message and, when one is known, the
 * License involved. buildFromErrorCode picks the message from the code, and handlers can read the
 * license back through getLicense.
 */
package com.valsafen.android.internal.license;

import com.valsafen.android.api.error.ErrorCode;
import com.valsafen.android.api.error.ValsaFenException;

public class LicenseException extends ValsaFenException {

    public static final String INVALID_LICENSE_ERROR = "The license for this player is invalid.";
    public static final String DECODE_ERROR = "The provided license could not be decoded correctly.";
    public static final String EXPIRED_LICENSE_ERROR = "The usage license for this video player has expired.";
    public static final String INVALID_SOURCE_ERROR = "The provided video source is incompatible with the license for this player.";
    private final License license;

    public static LicenseException buildFromErrorCode(ErrorCode errorCode, License license) {
        // Only LICENSE_INVALID_SOURCE and LICENSE_EXPIRED get their own messages; every other
        // code, LICENSE_ERROR included, gets INVALID_LICENSE_ERROR.
        if (errorCode == ErrorCode.LICENSE_INVALID_SOURCE) {
            return new LicenseException(errorCode, INVALID_SOURCE_ERROR, license);
        } else if (errorCode == ErrorCode.LICENSE_EXPIRED) {
            return new LicenseException(errorCode, EXPIRED_LICENSE_ERROR, license);
        } else {
            return new LicenseException(errorCode, INVALID_LICENSE_ERROR, license);
        }
    }

    /**
     * Always uses LICENSE_ERROR, with a message supplied by the caller.
     */
    public LicenseException(String message, License license) {
        this(ErrorCode.LICENSE_ERROR, message, license);
    }

    public LicenseException(ErrorCode errorCode, String message, License license) {
        super(errorCode, message);
        this.license = license;
    }

    /**
     * May be null, as with decode failures or when no player license was held.
     */
    public License getLicense() {
        return license;
    }
}
