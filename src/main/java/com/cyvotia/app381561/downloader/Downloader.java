package com.cyvotia.app381561.downloader;

import android.content.Context;

import com.cyvotia.app381561.callback.MessageListener;

import java.io.OutputStream;

/**
 * {@link Downloader}s manage acquisition of content on the users behalf,
 * providing progress feedback to the UI. The download is performed
 * synchronously.
 */
public interface Downloader {

    /**
     * Download content from the specified uri.
     * 
     * @param uri The uri to download content from - should be a fully
     *            qualified uri including scheme and host i.e.
     *            http://www.example.com/content.txt or
     *            file:///sdcard/Download/content.txt
     * @param os The stream to write the downloaded content to.
     * @param listener Receives progress messages, may be null.
     * @return The {@link Response#status} of the download operation
     */
    public int download(String uri, OutputStream os, MessageListener listener);

    /**
     * Download content from the specified uri. The contents can be read from
     * {@link Response#stream}.
     * 
     * @param uri The uri to download content from - should be a fully
     *            qualified uri including scheme and host i.e.
     *            http://www.example.com/content.txt or
     *            file:///sdcard/Download/content.txt
     * @param listener Receives progress messages, may be null.
     * @return The result of the download operation.
     */
    public Response openResponse(String uri, MessageListener listener);

    /**
     * Prepare a {@link Downloader} to handle future requests.
     */
    public void init(Context context);

    /**
     * Release a {@link Downloader} and any resources it uses.
     */
    public void release(Context context);
}
