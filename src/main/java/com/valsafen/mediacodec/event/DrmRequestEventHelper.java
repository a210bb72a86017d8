package com.valsafen.mediacodec.event;

import com.valsafen.mediacodec.drm.widevine.DrmInfo;

/**
 * Told of the DRM data found in an init segment or a fragment.
 */
public interface DrmRequestEventHelper {
    void dispatchRequestEvent(DrmInfo drmInfo);
}
