package com.cyvotia.app381561.downloader;

import android.content.Context;

import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.callback.MessageListener;
import com.cyvotia.app381561.error.ErrorReporter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Implementation of downloader that provides downloads accessing the content
 * using the Java URL library.
 */
public final class UrlDownloader extends BaseDownloader {

    private int connectTimeout;
    private int readTimeout;

    /**
     * Constructor for a {@link UrlDownloader}.
     * 
     * @param context The {@link Context} that the {@link UrlDownloader}
     *            services requests on behalf of.
     */
    public UrlDownloader(Context context) {
        super(context);

        this.connectTimeout = 20000;
        this.readTimeout = 20000;
    }

    /**
     * {@inheritDoc}
     * 
     * No-op.
     */
    @Override
    public final void init(Context context) {

    }

    /**
     * {@inheritDoc}
     * 
     * No-op.
     */
    @Override
    public final void release(Context context) {

    }

    /**
     * {@inheritDoc}
     * 
     * Opens a stream for the uri using {@link URL#openConnection()}, with the connect and read
     * timeouts applied.
     */
    @Override
    public final Response openResponse(String uri, MessageListener listener) {

        // contentLength stays -1, so download reports progress in kilobytes, not percent.
        Response result = new Response();

        try {
            TrackerModule.getTracker().info("Opening URL [" + uri + "]");
            URL url = new URL(uri);
            // Any stream that opens counts as success; no status or size is checked here. For
            // http, getInputStream throws FileNotFoundException on a 404, which maps to the same
            // status HttpDownloader uses.
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            result.stream = connection.getInputStream();
            result.status = 16777217;
        } catch (MalformedURLException e) {
            ErrorReporter.logWarning("Invalid URL " + uri, e);
            result.status = 268439553;
        } catch (SocketTimeoutException e) {
            ErrorReporter.logWarning("Connection timeout " + uri, e);
            result.status = 268439552;
        } catch (FileNotFoundException e) {
            ErrorReporter.logWarning("Resource not found " + uri, e);
            result.status = 268435457;
        } catch (IOException e) {
            // Must stay last, since IOException is the superclass of the exceptions caught above.
            ErrorReporter.logWarning("Connection failure " + uri, e);
            result.status = 268435473;
        }

        return result;
    }
}
