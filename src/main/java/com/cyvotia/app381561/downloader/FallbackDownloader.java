package com.cyvotia.app381561.downloader;

import android.content.Context;

import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.callback.MessageListener;
import com.cyvotia.app381561.error.ErrorReporter;

import java.io.OutputStream;

/**
 * Compound {@link Downloader} that takes two implementations, a primary
 * implementation and a fallback implementation. Each download request is first
 * made to the primary implementation. If the operation fails for any reason
 * other than the content exceeding the maximum size or running out of memory,
 * the download is retried on the fallback implementation.
 */
public final class FallbackDownloader implements Downloader {

    private Downloader primary;
    private Downloader fallback;

    /**
     * Constructor for a {@link FallbackDownloader}.
     * 
     * @param primary The primary {@link Downloader} used by default to service
     *            download requests
     * @param fallback The fallback {@link Downloader} that is used if the
     *            primary download implementation fails for any reason other
     *            than the content exceeding the maximum size or running out
     *            of memory
     */
    public FallbackDownloader(Downloader primary, Downloader fallback) {
        this.primary = primary;
        this.fallback = fallback;
    }

    /**
     * {@inheritDoc}
     * 
     * Invokes the primary {@link Downloader} first, then the secondary
     * {@link Downloader} if the primary fails.
     */
    @Override
    public final int download(String url, OutputStream os,
            MessageListener listener) {

        int result;

        /* Attempt to download using the error safe primary implementation */
        try {
            // A throw from the primary is reported and mapped to 268435712. That is the status
            // HttpDownloader gives an unexpected HTTP status, and it passes the fallback test
            // below.
            result = primary.download(url, os, listener);
        } catch (Exception e) {
            ErrorReporter.report(e);
            result = 268435712;
        }

        /*
         * If the result code indicates a failure other than exceeding the
         * maximum size or running out of memory, fall back.
         */
        if ((result & 0x11000000) == 268435456
                && result != 268439568
                && result != 268435472) {

            // Reached for failure statuses other than two. 268439568 is set when the size limit is
            // exceeded, and 268435472 is set on OutOfMemoryError. Those two are returned without a
            // retry.
            TrackerModule.getTracker().warn(
                    "Primary downloader ["
                            + primary.getClass().getSimpleName()
                            + "] failed, falling back to ["
                            + fallback.getClass().getSimpleName() + "]");

            // Exceptions from the fallback are not caught here and reach the caller.
            result = fallback.download(url, os, listener);
        }

        return result;
    }

    /**
     * {@inheritDoc}
     * 
     * Opens the primary {@link Downloader} first, then the secondary
     * {@link Downloader} if the primary fails.
     */
    @Override
    public final Response openResponse(String url, MessageListener listener) {

        // Preset so that if the primary throws, response still holds a failure status that leads
        // to the fallback.
        Response response = new Response();
        response.status = 268435712;

        /* Open using the error safe primary implementation */
        try {
            // A null return from the primary would make the status check below throw
            // NullPointerException.
            response = primary.openResponse(url, listener);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        /*
         * If the result code indicates a failure other than exceeding the
         * maximum size or running out of memory, fall back.
         */
        if ((response.status & 0x11000000) == 268435456
                && response.status != 268439568
                && response.status != 268435472) {

            TrackerModule.getTracker().warn(
                    "Primary downloader ["
                            + primary.getClass().getSimpleName()
                            + "] failed, falling back to ["
                            + fallback.getClass().getSimpleName() + "]");

            // The fallback's response is returned as it is, success or failure, and its exceptions
            // are not caught.
            response = fallback.openResponse(url, listener);
        }

        return response;
    }

    /**
     * {@inheritDoc}
     * 
     * Initializes the primary {@link Downloader}, then the fallback
     * {@link Downloader}.
     */
    @Override
    public final void init(Context context) {
        // Both are initialised up front, since any request may need the fallback.
        primary.init(context);
        fallback.init(context);
    }

    /**
     * {@inheritDoc}
     * 
     * Releases the primary {@link Downloader}, then the fallback
     * {@link Downloader}.
     */
    @Override
    public final void release(Context context) {
        primary.release(context);
        fallback.release(context);
    }
}
