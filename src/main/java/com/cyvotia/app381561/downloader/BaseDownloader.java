package com.cyvotia.app381561.downloader;

import android.content.Context;

import com.cyvotia.app381561.R;
import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.callback.MessageListener;
import com.cyvotia.app381561.error.ErrorReporter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Provide base implementation of the {@link Downloader}
 */
public abstract class BaseDownloader implements Downloader {

    /**
     * In bytes. The default 5242880 is 5 x 1024 x 1024. A value of 0 or less disables the check in
     * download.
     */
    private long maxLength;// in bytes
    /**
     * Sizes both the BufferedInputStream and the copy buffer.
     */
    private int bufferSize;
    /**
     * 1024 of 4096 bytes shows 25%. With sizeFormat, 2048 bytes shows 2KB and 1234567 bytes shows
     * 1,206KB.
     */
    private final NumberFormat percentFormat = new DecimalFormat("##0");
    private final NumberFormat sizeFormat = new DecimalFormat(
    "##,##0KB");
    protected Context context;

    /**
     * Create a base downloader instance.
     */
    public BaseDownloader(Context context) {
        this.context = context;
        this.maxLength = 5242880L;
        this.bufferSize = 4096;
    }

    /**
     * {@inheritDoc}
     * 
     * Opens a connection and copies the contents of the input stream to the
     * specified output stream using a temporary buffer. The contents of the
     * buffer are written to the output stream every time data is read from
     * the input stream.
     * 
     * If more bytes than the configured maximum are read, copying stops and
     * the not-enough-space status is returned.
     */
    @Override
    public final int download(String uri, OutputStream os,
            MessageListener listener) {

        InputStream is = null;

        int result;

        try {
            Response response = openResponse(uri, listener);
            // Statuses whose masked bits differ from 16777216 are failures. They are returned
            // unchanged after a net_error message, without touching response.stream.
            if ((response.status & 0x11000000) != 16777216) {
                if (listener != null) {
                    listener.onMessage(context.getString(R.string.net_error));
                }
                return response.status;
            }

            is = response.stream;
            // Stays 16777217 unless the size limit trips or an IOException occurs.
            result = 16777217;

            if (listener != null) {
                listener.onMessage(context.getString(R.string.net_downloading));
            }

            BufferedInputStream bis = new BufferedInputStream(is, bufferSize);

            byte[] buffer = new byte[bufferSize];

            long current = 0;
            int bytes = 0;
            long total = response.contentLength;

            while ((bytes = bis.read(buffer, 0, buffer.length)) > 0) {

                TrackerModule.getTracker().debug("Read [" + bytes + "] bytes");
                current += bytes;

                if (listener != null) {

                    // Shows a percentage when the length is known, otherwise kilobytes read, as
                    // when contentLength is -1.
                    if (total > 0) {
                        listener.onMessage(context
                                .getString(R.string.net_downloading)
                                + percentFormat
                                        .format(((float) current / (float) total) * 100.0f)
                                        + "%");
                    } else {
                        listener.onMessage(context
                                .getString(R.string.net_downloading)
                                + sizeFormat.format(((float) current / 1024.0f)));
                    }
                }

                // Checked before the write, so the chunk that crosses the limit is never written
                // and os receives at most maxLength bytes.
                if (maxLength > 0 && current > maxLength) {
                    result = 268439568;
                    break;
                }

                TrackerModule.getTracker().debug(
                        "Writing [" + bytes + "] bytes");
                os.write(buffer, 0, bytes);
            }

            // Also runs after a limit break, so the bytes written before it reach os.
            os.flush();

        } catch (IOException e) {
            ErrorReporter.report(e);
            // Only IOException is caught. A RuntimeException from the listener or os propagates
            // after the finally block closes the stream.
            result = 268435473;
        } finally {
            // Closes the response stream on every exit once it was obtained. os is left open for
            // the caller.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public abstract Response openResponse(String uri, MessageListener listener);

    /**
     * Get the maximum number of bytes allowed to be downloaded.
     * 
     * @return The maximum number of bytes allowed to be downloaded.
     */
    public final long getMaxLength() {
        return maxLength;
    }

    /**
     * Set the maximum number of bytes allowed to be downloaded.
     * 
     * @param maxLength The maximum number of bytes allowed to be downloaded.
     */
    public final void setMaxLength(final long maxLength) {
        this.maxLength = maxLength;
    }
}
