package com.valsafen.android.api.tellezo;

import com.valsafen.android.api.source.drm.DRMConfiguration;

/**
 * Builds the content protection integration for a source's DRM configuration.
 */
public interface TelleZoIntegrationFactory {

    TelleZoIntegration build(DRMConfiguration configuration);
}
