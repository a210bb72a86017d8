package com.valsafen.android.api.cache;

/**
 * Offline caching of sources; not in this build.
 */
public interface Cache {
}
