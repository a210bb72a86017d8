package com.valsafen.android.core.player.drm;

/**
 * The player core's registry of content protection integrations: it is told each integration id
 * with the key system it serves.
 */
public interface TelleZoIntegrationBridge {
    void registerTelleZoIntegration(String integrationId, String keySystem);
}
