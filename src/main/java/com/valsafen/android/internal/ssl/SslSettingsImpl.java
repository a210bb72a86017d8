/*
 * Passes a caller-supplied KeyStore to the shared KeyStoreManager of the stored application
 * context as its custom key store. The checked exceptions that setKeyStore declares come from that
 * manager call unchanged.
 */
package com.valsafen.android.internal.ssl;

import android.content.Context;

import com.valsafen.android.api.settings.SslSettings;
import com.valsafen.android.internal.util.security.KeyStoreManager;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

public class SslSettingsImpl implements SslSettings {

    private Context appContext;

    public SslSettingsImpl(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public void setKeyStore(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        KeyStoreManager.getSharedInstance(appContext).setCustomKeyStore(keyStore);
    }
}
