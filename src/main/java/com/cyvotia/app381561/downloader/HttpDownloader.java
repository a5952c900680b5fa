/*
 * Fetches content with an Apache HttpClient GET so that BaseDownloader's download loop can copy
 * it. init must run before openResponse: it builds HTTP/1.1 parameters, connect and socket
 * timeouts from the app config, and a scheme registry, then creates the connection manager. That
 * manager sits in a static field, so every instance shares the one most recently created, and
 * release shuts it down. openResponse makes a client on that manager for each call, routes through
 * the system proxy if one is set, sends the GET, and turns the HTTP status or exception into a
 * Response status.
 */
package com.cyvotia.app381561.downloader;

import android.content.Context;
import android.net.Proxy;

import com.cyvotia.app381561.ModuleManager;
import com.cyvotia.app381561.R;
import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.callback.MessageListener;
import com.cyvotia.app381561.error.ErrorReporter;
import com.cyvotia.app381561.util.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Provides downloads accessing the content using the Android HTTP library.
 */
public final class HttpDownloader extends BaseDownloader {

    /**
     * Shared by all instances; each init replaces it, and release shuts down whichever manager is
     * current.
     */
    private static ThreadSafeClientConnManager connectionManager;
    /**
     * Null until init runs for this instance.
     */
    private HttpParams params;

    /**
     * Constructor for a {@link HttpDownloader}.
     * 
     * @param context The {@link Context} that the {@link HttpDownloader}
     *            services requests on behalf of.
     */
    public HttpDownloader(Context context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     * 
     * Creates the {@link HttpParams} and fixed {@link SchemeRegistry} used to
     * configure connections made by {@link #openResponse}.
     */
    @Override
    public final void init(Context context) {
        
        /* Create parameters to configure HTTP client */
        this.params = new BasicHttpParams();
        params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                HttpVersion.HTTP_1_1);

        // Both timeouts are in milliseconds, with 10000 passed as the default for a missing key.
        int connectionTimeout = ModuleManager.getInstance()
                .getConfiguration()
                .getAppConfig()
                .getInt("net.connection.timeout", 10000);

        int dataTimeout = ModuleManager.getInstance()
                .getConfiguration()
                .getAppConfig()
                .getInt("net.data.timeout", 10000);

        /* Register the supported schemes */
        SchemeRegistry registry = new SchemeRegistry();

        registry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        // Lets feed URIs be fetched as plain HTTP on port 80.
        registry.register(new Scheme("feed", PlainSocketFactory
                .getSocketFactory(), 80));

        registry.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));

        /* Create a thread-safe connection manager */
        connectionManager = new ThreadSafeClientConnManager(params, registry);

        /* Set connection timeout */
        HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);

        /* Set socket timeout */
        HttpConnectionParams.setSoTimeout(params, dataTimeout);
    }

    /**
     * {@inheritDoc}
     * 
     * Shuts down the thread-safe connection manager.
     */
    @Override
    public final void release(Context context) {
        /*
         * Shutdown the thread-safe connection manager and release all
         * connections associated with it
         */
        if (connectionManager != null)
            connectionManager.shutdown();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Response openResponse(String uri, MessageListener listener) {
        // Starts with stream null and contentLength -1; each catch below sets a status.
        Response result = new Response();

        try {

            /* Create a thread-safe HTTP client using the connection manager */
            HttpClient client = new DefaultHttpClient(connectionManager, params);

            // isEmpty treats a null or whitespace-only host as no proxy.
            if (!StringUtils.isEmpty(Proxy.getDefaultHost())) {

                HttpHost target = new HttpHost(Proxy.getDefaultHost(), Proxy
                        .getDefaultPort());

                TrackerModule.getTracker().info(
                        "Using http proxy [" + target.getHostName() + ":"
                                + target.getPort() + "]");

                client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                        target);
            }

            HttpGet get = new HttpGet(uri);

            if (listener != null) {
                listener.onMessage(context.getString(R.string.net_connecting));
            }

            TrackerModule.getTracker().debug(
                    getClass().getSimpleName() + " Executing http get [" + uri
                            + "]");

            // Asks for RSS, RDF or Atom feed types.
            get.addHeader("Accept",
                    "application/rss+xml,application/rdf+xml,application/atom+xml");

            HttpResponse response = client.execute(get);

            int status = response.getStatusLine().getStatusCode();

            TrackerModule.getTracker().debug(
                    "Got http response [" + status + "]");

            if (status == HttpStatus.SC_OK) {

                // This is -1 when the server sends no length, and -1 never exceeds the maximum, so
                // such content passes here and BaseDownloader then counts bytes against the limit.
                long length = response.getEntity().getContentLength();

                if (length > getMaxLength()) {
                    // For example, with the default maximum of 5242880 and a length of 6000000,
                    // the content is refused before reading; FallbackDownloader excludes this
                    // status from retrying.
                    result.status = 268439568;
                } else {
                    // This is the status BaseDownloader checks before it starts copying.
                    result.status = 16777217;
                    result.contentLength = length;
                    // The stream stays open; BaseDownloader's download closes it in its finally
                    // block.
                    result.stream = response.getEntity().getContent();
                }
            } else if (status == HttpStatus.SC_NOT_FOUND) {
                // A 404 gets the same status as the FileNotFoundException clause below.
                result.status = 268435457;
            } else {
                // Any other code, such as 500, gets a generic failure that FallbackDownloader's
                // check retries on the fallback.
                result.status = 268435712;
            }
            // A reply whose body is not handed on releases its connection, or the manager's
            // per-route limit is soon used up and later requests wait for ever.
            if (result.stream == null && response.getEntity() != null) {
                // consumeContent can throw IOException, which lands in the IOException clause and
                // replaces a status already set, so a 404 becomes a connection failure.
                response.getEntity().consumeContent();
            }
        } catch (OutOfMemoryError error) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own clause;
            // FallbackDownloader does not retry this status.
            result.status = 268435472;
            ErrorReporter.logWarning(
                    "Out of memory loading image from " + uri,
                    error);
        } catch (MalformedURLException e) {
            // The subclasses of IOException must be caught before the general IOException clause,
            // or Java rejects them as unreachable.
            ErrorReporter.logWarning("Invalid URL " + uri, e);
            result.status = 268439553;
        } catch (ConnectTimeoutException e) {
            ErrorReporter.logWarning("Connection timeout " + uri, e);
            // Only connection setup timeouts arrive here; a socket read timeout is a
            // SocketTimeoutException and falls to the IOException clause.
            result.status = 268439552;
        } catch (FileNotFoundException e) {
            ErrorReporter.logWarning("Resource not found " + uri, e);
            result.status = 268435457;
        } catch (IOException e) {
            ErrorReporter.logWarning("Connection failure " + uri, e);
            result.status = 268435473;
        }

        // Runtime exceptions are not caught, for example an IllegalArgumentException from HttpGet
        // on an unparsable uri; FallbackDownloader catches those from its primary.
        return result;
    }
}
