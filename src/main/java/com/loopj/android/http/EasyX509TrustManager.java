/*
 * Adapts the platform's default X509 trust manager so that it checks certificates against a given
 * key store, logging each call when mDebug is set. The constructor builds the delegate once, and
 * every check method forwards to it unchanged.
 */
package com.loopj.android.http;

import com.melrevo.ysa.reimburseme.util.Log;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * <p>
 * EasyX509TrustManager delegates to the default {@link X509TrustManager}
 * built from the given key store.
 * </p>
 */

public class EasyX509TrustManager implements X509TrustManager {

    /**
     * Debug mode
     */
    public static boolean mDebug = false;

    private static String TAG = EasyX509TrustManager.class.getSimpleName();

    private X509TrustManager standardTrustManager = null;

    /**
     * Constructor for EasyX509TrustManager.
     */
    public EasyX509TrustManager(final KeyStore keystore) throws NoSuchAlgorithmException,
            KeyStoreException {
        super();
        //Initialize Trust Store....
        Log.d(TAG, "EasyX509TrustManager(): Initialize Trust Manager.", mDebug);

        final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory
                .getDefaultAlgorithm());
        // A null keystore makes the factory use the platform's default trusted authorities; this
        // is how createEasySSLContext falls back when nothing is pinned.
        factory.init(keystore);
        final TrustManager[] trustmanagers = factory.getTrustManagers();
        if (trustmanagers.length == 0) {
            throw new NoSuchAlgorithmException("no trust manager found");
        }
        // Only the first manager is used, and the cast requires the default algorithm to yield an
        // X509TrustManager; if it does not, a ClassCastException escapes the constructor.
        this.standardTrustManager = (X509TrustManager)trustmanagers[0];
    }

    /**
     * @see javax.net.ssl.X509TrustManager#checkClientTrusted(X509Certificate[], String)
     */
    @Override
    public void checkClientTrusted(final X509Certificate[] certificates, final String authType)
            throws CertificateException {
        Log.d(TAG, "checkClientTrusted(): Checking...", mDebug);

        this.standardTrustManager.checkClientTrusted(certificates, authType);
    }

    /**
     * @see javax.net.ssl.X509TrustManager#checkServerTrusted(X509Certificate[], String)
     */
    @Override
    public void checkServerTrusted(final X509Certificate[] certificates, final String authType)
            throws CertificateException {
        Log.d(TAG, "checkServerTrusted(): Checking...", mDebug);

        // A chain not anchored in the store makes the delegate throw CertificateException, which
        // aborts the TLS handshake.
        this.standardTrustManager.checkServerTrusted(certificates, authType);
    }

    /**
     * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        Log.d(TAG, "getAcceptedIssuers(): Accepting...", mDebug);

        // Returns the certificates the delegate trusts, as the accepted issuers.
        return this.standardTrustManager.getAcceptedIssuers();
    }
}
