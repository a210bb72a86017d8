package com.valsafen.android.internal.util.security;

import android.content.Context;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * The trust store of the player's own HTTPS requests: the system's, or a key store the
 * application sets.
 */
public class KeyStoreManager {

    private static KeyStoreManager instance;

    private SSLSocketFactory socketFactory;

    public static synchronized KeyStoreManager getSharedInstance(Context context) {
        if (instance == null) {
            instance = new KeyStoreManager();
        }
        return instance;
    }

    /**
     * @return the socket factory that trusts the set key store, or null while none is set.
     */
    public static synchronized SSLSocketFactory getCustomSocketFactory() {
        return instance != null ? instance.socketFactory : null;
    }

    public synchronized void setCustomKeyStore(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, factory.getTrustManagers(), null);
        socketFactory = sslContext.getSocketFactory();
    }
}
