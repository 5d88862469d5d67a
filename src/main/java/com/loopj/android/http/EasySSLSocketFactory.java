/*
 * Builds TLS sockets for Apache HttpClient that trust the certificates the application pins, and
 * falls back to the platform's trusted authorities when none are pinned. The first socket request
 * lazily builds one TLSv1.2 SSLContext per factory. To do so, loadTrustStore parses the pinned
 * streams with loadX509Certificate, generateKeystore puts them in an in-memory store, and
 * EasyX509TrustManager wraps a trust manager built from that store. Both socket paths then check
 * that the server certificate matches the requested host before the socket is returned.
 */
package com.loopj.android.http;

import com.melrevo.ysa.reimburseme.application.ReimburseMeApplication;
import com.melrevo.ysa.reimburseme.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * <p>
 * <pre>
 * This Factory is used for requests made to secure URLs
 * (HTTPS) and is responsible to set any required trust policy for
 * underlying SSL layer.
 * </pre>
 * </p>
 */
public class EasySSLSocketFactory implements SocketFactory, LayeredSocketFactory {

    //Flag value for Debugging
    /**
     * Debug mode
     */
    public static boolean mDebug = false;

    private static String TAG = EasySSLSocketFactory.class.getSimpleName();


    /**
     * Built on first use by getSSLContext and then shared by every socket this instance creates;
     * it stays null until then.
     */
    private SSLContext sslcontext = null;

    /**
     * Checks that the server's certificate was issued for the host being connected to.
     */
    private static final X509HostnameVerifier HOSTNAME_VERIFIER = new BrowserCompatHostnameVerifier();

    /**
     * Password for the certificate store; not used by this class.
     */
    private static final String CERT_PWD = "CHANGE_ME";

    /**
     * Create the SSLContext object for secure connecting.
     * <p>
     * This method also loads the pinned certificates into the trust store.
     */
    private static SSLContext createEasySSLContext() throws IOException {
        try {
            /*Create trusted key store object*/
            /**
             * Trust Store used to connect to HttpServer...
             * <p>
             * If no certificates are pinned, it stays null and the default trust store of the
             * platform is used; pinned certificates that fail to load fail the connection.
             */
            Log.d(TAG, "createEasySSLContext(): Preparing SSL Context.", mDebug);
            KeyStore localTrustStore = null;
            // loadTrustStore throws when nothing could be loaded, but that is fatal only if
            // certificates were actually supplied, so a missing or empty list leaves
            // localTrustStore null.
            try {
                localTrustStore = loadTrustStore();
            } catch (Exception e) {
                e.printStackTrace();
                List<InputStream> pinned = ReimburseMeApplication.getCertificates();
                if (pinned != null && !pinned.isEmpty()) {
                    // Precise rethrow: the only checked exception possible here is the
                    // SSLPeerUnverifiedException from loadTrustStore, which is an IOException, so
                    // it passes through the outer IOException clause to the caller.
                    throw e;
                }
            }
            // TLSv1.2 is requested explicitly; if the provider lacks it, getInstance throws
            // NoSuchAlgorithmException, which becomes an AssertionError below.
            SSLContext sslcontext = SSLContext.getInstance("TLSv1.2");
            Log.d(TAG, "createEasySSLContext(): Intializing Easy Trust Manager", mDebug);
            // Setting default trust store to secure SSL(SOCKET) factory with certificates
            TrustManager[] tms = new TrustManager[]{( new EasyX509TrustManager(localTrustStore) )};
            // No key managers are given, so the client presents no certificate, and a null
            // SecureRandom lets the provider pick its default source.
            sslcontext.init(null, tms, null);

            return sslcontext;

        }
        catch (IOException e) {
            throw e;
        }
        catch (Exception e) {
           // Any other failure, such as a missing algorithm or a KeyStoreException from the trust
           // manager constructor, is wrapped unchecked so that callers only declare IOException.
           throw new AssertionError(e);
        }
    }

    /**
     * SSL Context object if not created before...
     * <p>
     * In creates a new one.
     */
    private SSLContext getSSLContext() throws IOException {
        // If creation throws, the field stays null and the next socket request tries again from
        // scratch.
        if (this.sslcontext == null) {
            this.sslcontext = createEasySSLContext();
        }
        return this.sslcontext;
    }

    /**
     * @see org.apache.http.conn.scheme.SocketFactory#connectSocket(Socket, String, int, InetAddress, int, HttpParams)
     */
    @Override
    public Socket connectSocket(final Socket sock, final String host, final int port, final InetAddress localAddress, final int localPort, final HttpParams params)
            throws IOException, UnknownHostException, ConnectTimeoutException {

        // Both timeouts are in milliseconds, and zero means Socket.connect and reads wait
        // indefinitely.
        final int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        final int soTimeout = HttpConnectionParams.getSoTimeout(params);

        final InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
        // A socket supplied by the caller must already be an SSLSocket or the cast throws
        // ClassCastException; otherwise an unconnected socket comes from this factory's context.
        SSLSocket sslsock = (SSLSocket) ( (sock != null) ? sock : createSocket() );

        // Binding happens only when a local address or a positive port was requested; for example,
        // localAddress set with localPort -1 binds to port 0, so the system picks the port.
        if ( (localAddress != null) || (localPort > 0) ) {
            // we need to bind explicitly
            final int bindPort = (localPort < 0) ? 0 : localPort; // indicates "any"
            final InetSocketAddress isa = new InetSocketAddress(localAddress, bindPort);
            sslsock.bind(isa);
        }
        sslsock.connect(remoteAddress, connTimeout);
        sslsock.setSoTimeout(soTimeout);
        try {
            // The verifier starts the handshake if needed and throws an SSLException when the
            // certificate names do not match host, for example a certificate for another domain;
            // the socket is closed first so the failed connection is not handed back.
            HOSTNAME_VERIFIER.verify(host, sslsock);
        } catch (IOException e) {
            sslsock.close();
            throw e;
        }

        return sslsock;
    }

    /**
     * @see org.apache.http.conn.scheme.SocketFactory#createSocket()
     */
    @Override
    public Socket createSocket() throws IOException {
        return getSSLContext().getSocketFactory().createSocket();
    }

    /**
     * @see org.apache.http.conn.scheme.SocketFactory#isSecure(Socket)
     */
    @Override
    public boolean isSecure(final Socket socket) throws IllegalArgumentException {
        // Every socket from this factory is TLS, so the argument is not inspected.
        return true;
    }

    /**
     * @see LayeredSocketFactory#createSocket(Socket, String, int, boolean)
     */
    @Override
    public Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose)
        throws IOException, UnknownHostException {
        // Layers TLS over a socket that is already connected, such as one tunnelled through a
        // proxy; autoClose decides whether closing the TLS socket also closes the underlying one.
        SSLSocket sslsock = (SSLSocket) getSSLContext().getSocketFactory().createSocket(socket, host, port, autoClose);
        HOSTNAME_VERIFIER.verify(host, sslsock);
        return sslsock;
    }

	/*
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
    @Override
    public boolean equals(final Object obj) {
        // Any two instances compare equal, which matches hashCode below.
        return ( (obj != null) && obj.getClass().equals(EasySSLSocketFactory.class) );
    }

	/*
	 * @see java.lang.Object#hashCode()
	 */
    @Override
    public int hashCode() {
        return EasySSLSocketFactory.class.hashCode();
    }

     /* Utility Methods for Creating TrustStore and Certificates */

    /**
     * Load the trust store from the certificates held by ReimburseMeApplication.
     *
     * @return - Key Store object of Secured SSL(Sockets) to be trusted by SSL Context
     *
     * @throws SSLPeerUnverifiedException - no certificate could be loaded
     */
    private static KeyStore loadTrustStore() throws SSLPeerUnverifiedException {

        Certificate[] trustCertificates = null;
        //Load trust certificates
        Log.d(TAG, "createEasySSLContext(): Loading Trust Store", mDebug);

            // loadX509Certificate reads each stream, so parsing consumes the supplied streams.
            List<InputStream> certificates = ReimburseMeApplication.getCertificates();
            ReimburseMeApplication.setCertificates(certificates);
            List<Certificate> certsList = null;

            if (certificates != null && certificates.size() > 0) {

                certsList = new ArrayList<Certificate>(certificates.size());
                for (final InputStream is : certificates) {

                    // Null streams and streams that fail to parse are skipped rather than failing
                    // the load; for example, three streams where one is null and one is not a
                    // certificate give a one-entry store.
                    if (is != null) {
                        final Certificate certificate = EasySSLSocketFactory.loadX509Certificate(is);
                        if (certificate != null) {
                            certsList.add(certificate);
                        } else {
                            Log.d(TAG,
                                    "createEasySSLContext(): certificate came as null not adding to list.", mDebug);
                        }
                    }

                }
            } else {
                Log.d(TAG,
                        "createEasySSLContext(): Certificates not available to load.", mDebug);
            }
            if (certsList != null && certsList.size() > 0) {
                trustCertificates = certsList.toArray(new Certificate[certsList.size()]);

            }else {
                Log.d(TAG,
                        "createEasySSLContext(): Trust Store not initialized.", mDebug);
               // Reached when the list is null or empty or every entry was skipped;
               // createEasySSLContext decides whether this is fatal.
               throw new SSLPeerUnverifiedException("Certificate pinning failure\n  Peer certificate chain:\n");

            }

        KeyStore keyStore = EasySSLSocketFactory.generateKeystore(trustCertificates);
        if (keyStore == null) {
            throw new SSLPeerUnverifiedException("Certificate pinning failure\n  Trust store not created\n");
        }
        return keyStore;
    }

    /**
     * Returns a Certificate instance given the InputStream
     *
     * @param in
     *          The input stream from which to create the X509 Certificate object
     * @return
     *          A X509 Certificate object or null if that fails
     */
    public static Certificate loadX509Certificate(final InputStream in) {

        Certificate certificate = null;
        try {
            // A stream that reports zero available bytes is treated as empty and yields null
            // without touching the certificate factory.
            if (in != null && in.available() != 0) {
                Log.d(TAG, "loadX509Certificate(): Loading Certificate.", mDebug);
                final CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                // Reads one DER or PEM-encoded certificate from the stream's current position.
                certificate = certificateFactory.generateCertificate(in);

            } else {
                Log.d(TAG, "loadX509Certificate(): Input Stream Empty Not Loading Certificate.", mDebug);
            }

        }
        catch (final CertificateException e) {
            // Parsing and stream errors are logged and swallowed, so the caller only ever sees
            // null.
            Log.d(TAG , "loadX509Certificate(): Exception While Loading Certificate.", mDebug);
            e.printStackTrace();
        }
        catch (final IOException e) {
            Log.d(TAG , "loadX509Certificate(): Exception While Checking Certificate For Loading.", mDebug);
            e.printStackTrace();
        }

        return certificate;
    }

    /**
     * Create Trust store object with given certificates.
     *
     * @param trustCertificates
     *          An array of X509 certificates from which to create
     *          the trust store
     *
     * @return
     *          A trust store with the certificates, or null if the
     *          creation fails
     */
    public static KeyStore generateKeystore(final Certificate[] trustCertificates)
    {

        KeyStore keyStore = null;
        try {
            // BKS is the Bouncy Castle keystore type provided on Android; load(null, null) below
            // then initialises it empty in memory, with no file or password.
            keyStore = KeyStore.getInstance("BKS");
            // trustCertificates must not be null; loadTrustStore only passes an array with at
            // least one entry.
            final int length = trustCertificates.length;
            keyStore.load(null, null);
            Log.d(TAG, "generateKeystore(): Adding New Certificate to Keystore with exiting Certificate Entry: "+keyStore.size(), mDebug);
            for (int index = 0; index < length; index++)
            {
                final Certificate certificate = trustCertificates[index];

                // Aliases are the array indices, "0", "1" and so on, so each certificate gets its
                // own entry even when two are identical.
                final String certificateAlias = String.valueOf(index);
                keyStore.setEntry(certificateAlias, new KeyStore.TrustedCertificateEntry(certificate),
                        null);


            }
            Log.d(TAG, "generateKeystore(): Final Certificate Entries: "+keyStore.size()+" in Keystore.", mDebug);

        }
        catch (final KeyStoreException ex)
        {
            // Checked failures are only printed; the method then returns null if getInstance
            // failed, and otherwise the store as far as it was filled.
            ex.printStackTrace();
        } catch (final CertificateException e) {
            e.printStackTrace();
        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return keyStore;
    }

}
