/*
 * Receives the outcome of the asynchronous security provider install started by setProvider and
 * passes it on to every registered callback. A failure is sorted by GoogleApiAvailability into
 * either a user-resolvable error, which forwards the code and intent, or a plain not-available
 * notice. Listeners live in a copy-on-write list, so dispatch iterates a snapshot while additions
 * and removals are synchronized.
 */
package com.valsafen.android.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Dispatcher for the Google Play services {@link ProviderInstaller} callback: this dispatcher
 * will be set as listener and will propagate all the callbacks to all its listeners.
 */
public class ProviderInstallDispatcher implements ProviderInstaller.ProviderInstallListener {

    /**
     * Duplicates are allowed, so a callback added twice is notified twice, and removeListener
     * drops only the first occurrence.
     */
    private List<ProviderInstallCallback> listeners;

    public ProviderInstallDispatcher() {
        listeners = new CopyOnWriteArrayList<>();
    }

    public synchronized void addListener(ProviderInstallCallback listener) {
        listeners.add(listener);
    }

    @Override
    public void onProviderInstallFailed(int errorCode, Intent intent) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        if (googleApiAvailability.isUserResolvableError(errorCode)) {
            for (ProviderInstallCallback listener : listeners)
                listener.onProviderResolvableError(errorCode, intent);
        } else {
            for (ProviderInstallCallback listener : listeners)
                listener.onProviderInstallerNotAvailable();
        }
    }

    @Override
    public void onProviderInstalled() {
        for (ProviderInstallCallback listener : listeners)
            listener.onProviderInstalled();
    }

    public synchronized void removeAllListeners() {
        // Replaces the list rather than clearing it, so a dispatch already iterating the old list
        // still finishes over it.
        listeners = new CopyOnWriteArrayList<>();
    }

    public synchronized void removeListener(ProviderInstallCallback listener) {
        listeners.remove(listener);
    }

    public void setProvider(final Context context) {
        // The install is started only below API 21. On newer versions this call leads to no
        // callback at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ProviderInstaller.installIfNeededAsync(context, ProviderInstallDispatcher.this);
        }
    }

    /**
     * Small interface for implementing listeners of the {@link ProviderInstaller} callbacks.
     */
    public interface ProviderInstallCallback {

        void onProviderInstalled();

        void onProviderInstallerNotAvailable();

        void onProviderResolvableError(int errorCode, Intent intent);
    }
}
