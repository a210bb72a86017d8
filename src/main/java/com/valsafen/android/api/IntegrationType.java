package com.valsafen.android.api;

/**
 * The kind of an integration. The player dispatches on the declaration order.
 */
public enum IntegrationType {
    ADS,
    ANALYTICS,
    CAST
}
