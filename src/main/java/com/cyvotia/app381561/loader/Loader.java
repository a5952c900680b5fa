/*
 * Downloads the URL named by a TextSource into memory and hands the bytes to a subclass parser.
 * load fills a carrier from createStatus with the downloader's status, parses only when that
 * status passes a bit check, and lets parse failures overwrite it with an error code before
 * returning it.
 */
package com.cyvotia.app381561.loader;

import com.cyvotia.app381561.bootstrap.TrackerModule;
import com.cyvotia.app381561.callback.ResultListener;
import com.cyvotia.app381561.downloader.Downloader;
import com.cyvotia.app381561.error.ErrorReporter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public abstract class Loader {

    private Downloader downloader;

    public Loader(Downloader downloader) {
        this.downloader = downloader;
    }

    public final StatusCarrier load(TextSource location, ResultListener resultListener) {
        StatusCarrier status = createStatus();
        String url = location.getText();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] data;
        try {
            TrackerModule.getTracker().debug("Writing data to memory buffer");
            // If download throws, the buffer is still closed and the exception leaves load
            // uncaught.
            int downloadStatus = downloader.download(url, os, resultListener);
            status.setStatus(downloadStatus);
            data = os.toByteArray();
            TrackerModule.getTracker().debug("Data written to memory buffer");
        } finally {
            try {
                os.close();
            } catch (IOException e) {
                ErrorReporter.report(e);
            }
        }
        // the buffered data is parsed only when the download status carries the 0x01000000 flag
        if ((status.getStatus() & 0x11000000) == 16777216) {
            InputStream is = new ByteArrayInputStream(data);
            // SAX and DOM errors set 268435729, parser setup errors 268439569, and any other
            // exception 268435473, each replacing the download status.
            try {
                parse(status, location, is);
            } catch (SAXException e) {
                status.setStatus(268435729);
                ErrorReporter.report(e);
            } catch (DOMException e) {
                status.setStatus(268435729);
                ErrorReporter.report(e);
            } catch (ParserConfigurationException e) {
                status.setStatus(268439569);
                ErrorReporter.report(e);
            } catch (Exception e) {
                ErrorReporter.logError("Connection failure " + location.getText(), e);
                status.setStatus(268435473);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
        }
        return status;
    }

    /**
     * Gets the same carrier that load returns, so a status it sets reaches the caller unless it
     * then throws.
     */
    public abstract void parse(StatusCarrier status, TextSource textSource, InputStream input) throws Exception;

    public abstract StatusCarrier createStatus();

}
