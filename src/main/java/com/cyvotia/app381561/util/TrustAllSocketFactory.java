package com.cyvotia.app381561.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Simple socket factory whose SSL context accepts every certificate
 * (AcceptAllTrustManager).
 */
public final class TrustAllSocketFactory extends SSLSocketFactory {

    private SSLContext sslContext = null;

    /**
     * Constructor for a {@link TrustAllSocketFactory}.
     * 
     * @param truststore The key store passed to {@link SSLSocketFactory}.
     */
    public TrustAllSocketFactory(KeyStore truststore)
            throws KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException {

        super(truststore);

        TrustManager[] tms = { new AcceptAllTrustManager(this) };

        this.sslContext = SSLContext.getInstance("TLS");
        // No key managers, so no client certificate is offered. A null SecureRandom selects the
        // default source.
        this.sslContext.init(null, tms, null);
    }

    /**
     * Create an SSL socket using the SSL context and verify the host name.
     */
    @Override
    public final Socket createSocket(Socket s, String host, int port,
            boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
                .createSocket(s, host, port, autoClose);
        // verify throws on a host mismatch, so the socket is returned only for a matching name.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    /**
     * Create an SSL socket using the SSL context.
     */
    @Override
    public final Socket createSocket() throws IOException {
        // Returns an unconnected socket. No host is known yet, so none is checked here.
        return sslContext.getSocketFactory().createSocket();
    }
}
