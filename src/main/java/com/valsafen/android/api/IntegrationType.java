package com.valsafen.android.api;

/**
 * The kind of an integration.
 */
public enum IntegrationType {
    ADS,
    ANALYTICS,
    CAST
}
