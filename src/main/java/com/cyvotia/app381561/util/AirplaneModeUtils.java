/*
 * Answers connectivity questions from system settings and the ConnectivityManager, and builds an
 * HTTP client. Every method is static and the private constructor keeps the class from being
 * instantiated. isConnected is stricter than isNetworkAvailable: it also needs airplane mode off
 * and a fully connected network, while isNetworkAvailable accepts a network that is still
 * connecting.
 */
package com.cyvotia.app381561.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.security.KeyStore;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * Static helpers for the device's connection state and HTTP access: airplane mode, the active
 * network, 2xx status codes, and the client that accepts untrusted certificates.
 */
public final class AirplaneModeUtils {

    private AirplaneModeUtils() {
    }

    public static boolean isAirplaneModeOn(Context context) {
        // The setting defaults to 0 when absent, so a missing value reads as off; any non-zero
        // value counts as on.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * True when an active network is connected or connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both end as null, which the next
        // line reports as false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * True when an active network is connected and airplane mode is off.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Airplane mode is checked first, so a network still reported as connected while the
        // setting is on yields false.
        return !isAirplaneModeOn(context) && info != null && info.isConnected();
    }

    public static boolean isSuccessStatus(int status) {
        // Half-open range: 200 and 299 pass, 300 does not.
        return status >= 200 && status < 300;
    }

    /**
     * A client whose https scheme accepts any certificate and host name (TrustAllSocketFactory).
     */
    public static HttpClient createHttpClient() {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            SSLSocketFactory sslFactory = new TrustAllSocketFactory(trustStore);
            sslFactory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sslFactory, 443));
            // ThreadSafeClientConnManager pools connections, so the returned client can be shared
            // across threads.
            ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
            return new DefaultHttpClient(manager, params);
        } catch (Exception e) {
            // Any checked failure while building the key store or factory surfaces as an unchecked
            // IllegalStateException, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
