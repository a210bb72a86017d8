package com.valsafen.android.internal.tellezo;

import com.valsafen.android.api.tellezo.TelleZoIntegration;
import com.valsafen.android.api.tellezo.TelleZoIntegrationFactory;
import com.valsafen.android.api.tellezo.KeySystemId;
import com.valsafen.android.api.source.drm.DRMConfiguration;

/**
 * An initializer class for handling Content Protection integrations.
 */
public class TelleZoIntegrationInit {

    /**
     * integrationId together with keySystem identifies an entry. TelleZoRegistry
     * replaces an earlier init only when both values match.
     */
    private final String integrationId;
    private final KeySystemId keySystem;
    private final TelleZoIntegrationFactory factory;

    /**
     * TelleZoIntegrationInit constructor
     *
     * @param integrationId Unique id of the Content Protection integration
     * @param keySystem Key system that will be used by this Content Protection integration
     * @param factory Factory for the creation of the Content Protection integration
     */
    public TelleZoIntegrationInit(String integrationId, KeySystemId keySystem, TelleZoIntegrationFactory factory) {
        this.integrationId = integrationId;
        this.keySystem = keySystem;
        this.factory = factory;
    }

    /**
     * Build Content Protection integration
     *
     * @param drmConfiguration DRM configuration passed to the factory
     * @return Content Protection integrations created in the Content Protection integration factory
     */
    public TelleZoIntegration buildTelleZoIntegration(DRMConfiguration drmConfiguration) {
        // Delegates to the factory on every call. The init keeps nothing from the call, so whether
        // an instance is reused is up to the factory.
        return factory.build(drmConfiguration);
    }

    /**
     * @return unique identifier of TelleZoIntegrationInit
     */
    public String getIntegrationId() {
        return integrationId;
    }

    /**
     * @return key system of TelleZoIntegrationInit
     */
    public KeySystemId getKeySystem() {
        return keySystem;
    }
}
