package com.valsafen.android.internal.tellezo.registry;

import android.util.Log;

import com.valsafen.android.api.tellezo.TelleZoIntegrationFactory;
import com.valsafen.android.api.tellezo.KeySystemId;
import com.valsafen.android.internal.tellezo.TelleZoIntegrationInit;
import com.valsafen.android.internal.util.ResultCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base registry for Content Protection Integrations.
 */
public abstract class TelleZoRegistry {
    protected List<TelleZoIntegrationInit> telleZoIntegrationInits = new ArrayList<>();

    protected abstract void prepare();
    protected abstract void registerNative(String integrationId, KeySystemId keySystem, TelleZoIntegrationFactory factory);

    /**
     * @return all registered Content Protection integration initializers.
     */
    public List<TelleZoIntegrationInit> getTelleZoIntegrationInits() {
        // Returns a copy, so callers can iterate or modify it without affecting the registry.
        return new ArrayList<>(telleZoIntegrationInits);
    }

    /**
     * Registers a Content Protection integration to ValsaFen.
     *
     * @param integrationId unique integration ID, that will identify
     *                      this Content Protection integration
     * @param keySystem key system that will be used by this Content Protection integration
     * @param factory factory responsible for creating the correct Content Protection integration
     */
    public void registerTelleZoIntegration(String integrationId, KeySystemId keySystem, TelleZoIntegrationFactory factory) {
        // Lets the subclass set up its native side before registerNative is called below.
        prepare();
        // Iterates over a copy because matching entries are removed from the list inside the loop.
        // A duplicate has the same integrationId and keySystem; the same id with another key
        // system is kept.
        for (TelleZoIntegrationInit init : new ArrayList<>(telleZoIntegrationInits)) {
            if (init.getIntegrationId().equals(integrationId) && init.getKeySystem().equals(keySystem)) {
                telleZoIntegrationInits.remove(init);
                Log.w("ValsaFen Global", "Overwriting an earlier registered integration for " + integrationId + " and " + keySystem + ".");
            }
        }

        TelleZoIntegrationInit init = new TelleZoIntegrationInit(integrationId, keySystem, factory);
        telleZoIntegrationInits.add(init);

        // The Java list is updated before native registration, and callbacks run last, after both.
        registerNative(integrationId, keySystem, factory);

        for (ResultCallback<TelleZoIntegrationInit> callback : callbacks) {
            callback.onResult(init);
        }
    }

    /**
     * A set, so adding the same callback twice still notifies it only once per registration.
     */
    protected Set<ResultCallback<TelleZoIntegrationInit>> callbacks = new HashSet<>();

    public void addIntegrationInitCallback(ResultCallback<TelleZoIntegrationInit> callback) {
        this.callbacks.add(callback);
    }

    public void removeIntegrationInitCallback(ResultCallback<TelleZoIntegrationInit> callback) {
        this.callbacks.remove(callback);
    }
}
