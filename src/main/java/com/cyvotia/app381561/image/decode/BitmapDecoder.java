/*
 * Turns a downloaded response stream into a Bitmap for an ImageCacheRef. The Loader base creates a
 * BitmapResult through createStatus, and parse fills it with the decoded bitmap and a status code.
 * URLs ending in jpg are decoded through a FullSkipInputStream wrapper; everything else is decoded
 * straight from the stream.
 */
package com.cyvotia.app381561.image.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app381561.downloader.Downloader;
import com.cyvotia.app381561.image.cache.ImageCacheRef;
import com.cyvotia.app381561.loader.StatusCarrier;
import com.cyvotia.app381561.loader.TextSource;
import com.cyvotia.app381561.loader.Loader;
import com.cyvotia.app381561.stream.FullSkipInputStream;
import com.cyvotia.app381561.error.ErrorReporter;

import java.io.InputStream;

/**
 * This class is responsible for handling the decoding of Bitmaps from responses.
 *
 */
public final class BitmapDecoder extends Loader {

    @Override
    public final StatusCarrier createStatus() {
        return new BitmapResult();
    }

    @Override
    public final void parse(StatusCarrier status, TextSource context,
                            InputStream stream) {
        BitmapResult result = (BitmapResult) status;
        // The context must be an ImageCacheRef. Its text is lowercased so an upper-case extension
        // matches: a URL ending in .JPG becomes .jpg and takes the wrapped path, while one ending
        // in .jpeg does not.
        String url = ((ImageCacheRef) context).getText().toLowerCase();
        try {
            Bitmap bitmap = null;
            // JPEGs are decoded through a FullSkipInputStream.
            if (url.endsWith("jpg")) {
                bitmap = BitmapFactory.decodeStream(new FullSkipInputStream(
                        stream));
            } else {
                bitmap = BitmapFactory.decodeStream(stream);
            }

            if (bitmap != null) {
                result.setBitmap(bitmap);
                result.setStatus(16777217); // success
            } else {
                // A failed decode leaves the result's bitmap unset, so the caller gets no bitmap
                // to save.
                result.setStatus(268435457); // could not decode
            }
        } catch (OutOfMemoryError e) {
            // Only OutOfMemoryError is caught; other throwables from decoding propagate to the
            // caller.
            ErrorReporter.report(e);
            result.setStatus(268435472); // out of memory
        }

    }

    public BitmapDecoder(Downloader downloader) {
        super(downloader);
    }
}
