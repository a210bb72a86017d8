/*
 * Extends ValsaFenException with five final fields about the failed content protection request,
 * all set once by the only constructor. That constructor takes no cause, so getCause returns null
 * for every instance.
 */
package com.valsafen.android.api.error;

/**
 * A content protection error, with the details of the request that failed.
 */
public class TelleZoException extends ValsaFenException {

    private final String contentId;
    /**
     * A numeric media format type, stored as the reporter gives it.
     */
    private final int mediaFormatType;
    private final String formatStreamType;
    private final String licenseServerUrl;
    /**
     * A numeric code supplied by the reporter, kept alongside the ErrorCode held by the base
     * class.
     */
    private final int systemCode;

    public TelleZoException(ErrorCode code, String message, String contentId, int mediaFormatType,
                            String formatStreamType, String licenseServerUrl, int systemCode) {
        // Passes the code and message to the base class, which stores the code and hands the
        // message to Exception.
        super(code, message);
        this.contentId = contentId;
        this.mediaFormatType = mediaFormatType;
        this.formatStreamType = formatStreamType;
        this.licenseServerUrl = licenseServerUrl;
        this.systemCode = systemCode;
    }

    public String getContentId() {
        return contentId;
    }

    public int getMediaFormatType() {
        return mediaFormatType;
    }

    public String getFormatStreamType() {
        return formatStreamType;
    }

    public String getLicenseServerUrl() {
        return licenseServerUrl;
    }

    public int getSystemCode() {
        return systemCode;
    }
}
