package com.cyvotia.app381561.downloader;

import java.io.InputStream;

/**
 * Container for the result of a download operation.
 */
final public class Response {

    /**
     * Left null when the open fails; download closes it, so other callers of openResponse must
     * close it themselves.
     */
    public InputStream stream;
    /**
     * -1 means the size is unknown. BaseDownloader then reports progress in kilobytes instead of
     * percent.
     */
    public long contentLength = -1l;
    public int status;
}
