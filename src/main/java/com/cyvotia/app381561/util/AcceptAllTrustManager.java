package com.cyvotia.app381561.util;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Simple trust manager that will accept all certificates for all hosts.
 */
final class AcceptAllTrustManager implements X509TrustManager {

    /**
     * Neither check method throws, and a trust manager rejects only by throwing. So every chain
     * passes, null or empty included.
     */
    private TrustAllSocketFactory owner;

    /**
     * Constructor for an {@link AcceptAllTrustManager}.
     * 
     * @param owner The {@link TrustAllSocketFactory} that owns this
     *            {@link X509TrustManager} implementation.
     */
    AcceptAllTrustManager(TrustAllSocketFactory owner) {
        this.owner = owner;
    }

    /**
     * no-op.
     */
    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {

    }

    /**
     * no-op.
     */
    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) {

    }

    /**
     * Returns null; no issuers are listed.
     */
    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
