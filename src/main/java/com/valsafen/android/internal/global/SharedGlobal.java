/*
 * Holds one process-wide ValsaFenGlobal with SSL settings and a NativeTelleZoRegistry, both built
 * once from the application context. getSharedInstance is the only way to get it. Each call also
 * starts the runtime through AppContextHelper and RuntimeHelper whenever com.pelmeria.Runtime
 * reports it is not initialized, so that check repeats even after the instance exists.
 * Integrations registered here are passed on to the registry, which
 * getTelleZoIntegrationInitProvider exposes.
 */
package com.valsafen.android.internal.global;

import android.app.Application;
import android.content.Context;

import com.valsafen.android.api.ValsaFenGlobal;
import com.valsafen.android.api.cache.Cache;
import com.valsafen.android.api.tellezo.TelleZoIntegrationFactory;
import com.valsafen.android.api.tellezo.KeySystemId;
import com.valsafen.android.api.settings.SslSettings;
import com.valsafen.android.api.settings.WebViewSettings;
import com.valsafen.android.core.jsenv.AppContextHelper;
import com.valsafen.android.internal.tellezo.registry.NativeTelleZoRegistry;
import com.valsafen.android.internal.ssl.SslSettingsImpl;
import com.pelmeria.RuntimeHelper;

public class SharedGlobal extends ValsaFenGlobal {

    private static SharedGlobal instance;

    private Application application;

    private final NativeTelleZoRegistry initProvider;
    private final SslSettings sslSettings;

    private SharedGlobal(Context context) {
        this.sslSettings = new SslSettingsImpl(context);
        this.initProvider = new NativeTelleZoRegistry();
    }

    public static SharedGlobal getSharedInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used, and it is reduced to the application
            // context; contexts passed on later calls do not affect the instance.
            instance = new SharedGlobal(context.getApplicationContext());
        }
        if (!com.pelmeria.Runtime.isInitialized()) {
            // The cast throws ClassCastException if getApplicationContext does not return an
            // Application; RuntimeHelper receives the caller's context as passed, not the
            // application context.
            AppContextHelper.createInstance((Application) context.getApplicationContext());
            RuntimeHelper.initRuntime(context);
        }
        return instance;
    }

    /**
     * Returns null until setApplicationInstance has been called, since the constructor does not
     * set this field.
     */
    public Application getApplication() {
        return application;
    }

    public NativeTelleZoRegistry getTelleZoIntegrationInitProvider() {
        return initProvider;
    }

    @Override
    public Cache getCache() {
        return null;
    }

    @Override
    public SslSettings getSsl() {
        return sslSettings;
    }

    @Override
    public WebViewSettings getWebViewSettings() {
        return null;
    }

    @Override
    public void registerTelleZoIntegration(String integrationId, KeySystemId keySystem, TelleZoIntegrationFactory factory) {
        initProvider.registerTelleZoIntegration(integrationId, keySystem, factory);
    }

    @Override
    public void setApplicationInstance(Application application) {
        this.application = application;
    }
}
