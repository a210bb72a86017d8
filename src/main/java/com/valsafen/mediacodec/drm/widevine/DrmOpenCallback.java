/*
 * Receives either the opened WidevineDrmSession or an error message.
 */
package com.valsafen.mediacodec.drm.widevine;

public interface DrmOpenCallback {
    void success(WidevineDrmSession session);
    void failure(String error);
}
