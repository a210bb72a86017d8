/*
 * On each registration, stores the factory in the NativeTelleZoIntegrationBuilder singleton under
 * the integration id and announces the id and key-system string to a native script bridge.
 */
package com.valsafen.android.internal.tellezo.registry;

import com.valsafen.android.api.tellezo.TelleZoIntegrationFactory;
import com.valsafen.android.api.tellezo.KeySystemId;
import com.valsafen.android.core.player.drm.TelleZoIntegrationBridge;
import com.valsafen.android.core.player.drm.NativeTelleZoIntegrationBuilder;
import com.valsafen.android.core.sbggen.player.drm.NativeScriptTelleZoBridge;

/**
 * Registry for Content Protection Integrations using the {@link NativeScriptTelleZoBridge}.
 */
public class NativeTelleZoRegistry extends TelleZoRegistry {
    private TelleZoIntegrationBridge bridge;

    @Override
    protected void prepare() {
        // The base class calls prepare before registerNative, so the bridge exists by first use
        // and is reused afterwards.
        if (bridge == null) {
            bridge = new NativeScriptTelleZoBridge();
        }
    }

    @Override
    protected void registerNative(String integrationId, KeySystemId keySystem, TelleZoIntegrationFactory factory) {
        NativeTelleZoIntegrationBuilder.getInstance().add(integrationId, factory);
        bridge.registerTelleZoIntegration(integrationId, keySystem.toString());
    }
}
