package com.valsafen.android.api.settings;

/**
 * Settings of a web view; not used by this build.
 */
public interface WebViewSettings {
}
