package com.valsafen.android.internal.util.security;

import android.content.Context;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The trust store of the player's own HTTPS requests: the system's, or a key store the
 * application sets.
 */
public class KeyStoreManager {

    private static KeyStoreManager instance;

    private X509TrustManager trustManager;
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
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                trustManager = (X509TrustManager) manager;
            }
        }
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{trustManager}, null);
        socketFactory = sslContext.getSocketFactory();
    }

    public synchronized X509TrustManager getX509TrustManager() {
        return trustManager;
    }
}
