/*
 * Opens a DRM session from init data and reports it through a Callback.
 */
package com.valsafen.mediacodec.bridge;

import com.valsafen.android.core.player.Callback;

public interface DrmController {
    void openSession(String initData, Callback<DrmSession> callback);
}
