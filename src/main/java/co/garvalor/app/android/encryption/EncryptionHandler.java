package co.garvalor.app.android.encryption;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import co.garvalor.app.android.ConfigManager;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The device's RSA key pair, kept by ConfigManager (preferences lemRSAPublicKey / lemRSAPrivateKey, Base64 of the
 * X.509 and PKCS#8 encodings) and made on first use. An encrypted push brings data2, an AES key wrapped with the
 * public key (RSA/OAEP with SHA-1), and data1, the payload: a 12-byte IV followed by its AES/GCM cipher text; both
 * in Base64.
 */
public class EncryptionHandler {
    static final String RSA = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";
    static final String AES = "AES/GCM/NoPadding";
    private static EncryptionHandler instance;
    private final ConfigManager configManager;

    private EncryptionHandler(Context context) {
        configManager = ConfigManager.getInstance(context);
    }

    public static synchronized EncryptionHandler getInstance(Context context) {
        if (instance == null)
            instance = new EncryptionHandler(context);
        return instance;
    }

    public synchronized String getPublicKey() throws GeneralSecurityException {
        if (TextUtils.isEmpty(configManager.getRSAPublicKey()) || TextUtils.isEmpty(configManager.getRSAPrivateKey())) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            configManager.setRSAKeys(Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP),
                    Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP));
        }
        return configManager.getRSAPublicKey();
    }

    /** The payload JSON text; a payload that can't be decrypted throws IllegalArgumentException. */
    public String decrypt(String data1, String data2) {
        try {
            PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(configManager.getRSAPrivateKey(), Base64.DEFAULT)));
            Cipher rsa = Cipher.getInstance(RSA);
            rsa.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] key = rsa.doFinal(Base64.decode(data2, Base64.DEFAULT));
            byte[] payload = Base64.decode(data1, Base64.DEFAULT);
            Cipher aes = Cipher.getInstance(AES);
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, payload, 0, 12));
            byte[] plain = aes.doFinal(Arrays.copyOfRange(payload, 12, payload.length));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new IllegalArgumentException("Push payload could not be decrypted: " + e, e);
        }
    }
}
