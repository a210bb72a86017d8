/*
 * Declares the application-wide services as abstract accessors: cache, SSL settings, WebView
 * settings, registration of content protection integrations, and the Application instance. A
 * concrete subclass supplies the objects.
 */
package com.valsafen.android.api;

import android.app.Application;

import com.valsafen.android.api.cache.Cache;
import com.valsafen.android.api.settings.SslSettings;
import com.valsafen.android.api.settings.WebViewSettings;
import com.valsafen.android.api.tellezo.KeySystemId;
import com.valsafen.android.api.tellezo.TelleZoIntegrationFactory;

/**
 * What all players of the application share.
 */
public abstract class ValsaFenGlobal {

    public abstract Cache getCache();

    public abstract SslSettings getSsl();

    public abstract WebViewSettings getWebViewSettings();

    /**
     * Registers a factory under an integration id for one key system.
     */
    public abstract void registerTelleZoIntegration(String integrationId, KeySystemId keySystem, TelleZoIntegrationFactory factory);

    public abstract void setApplicationInstance(Application application);
}
