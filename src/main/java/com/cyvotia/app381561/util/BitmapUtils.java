package com.cyvotia.app381561.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app381561.ModuleManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Processing utilities to supplement the android {@link Bitmap} library
 */
public final class BitmapUtils {

    /**
     * Resize a bitmap to have specific requested bounds.
     * 
     * @param bitmap the bitmap that is scaled
     * @param reqWidth desired width
     * @param reqHeight desired height
     * @return a Bitmap that is scaled to the given bounds while maintaining its
     *         ratio
     */
    public static final Bitmap scaleBitmap(Bitmap bitmap, int reqWidth,
            int reqHeight) {

        // resize bitmap, but maintain aspect ratio
        int width;
        int height;
        float scale;

        // Without display metrics, sizes stay in raw pixels and the requested bounds are not
        // scaled.
        if (ModuleManager.getInstance().getDisplay().getMetrics() != null) {

            scale = ModuleManager.getInstance().getDisplay()
                    .getMetrics().density;
            // getScaledWidth and getScaledHeight convert from the bitmap's density to the
            // display's.
            width = bitmap.getScaledWidth((ModuleManager.getInstance()
                    .getDisplay()).getMetrics());
            height = bitmap.getScaledHeight((ModuleManager.getInstance()
                    .getDisplay()).getMetrics());
        } else {

            scale = 1.0f; // default value
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }

        // Requested bounds are treated as dp. 100 at density 1.5 becomes 150, and ceil rounds
        // fractions up.
        reqWidth = (int) Math.ceil(reqWidth * scale);
        reqHeight = (int) Math.ceil(reqHeight * scale);

        float ratio = (float) width / height;

        // The longer side takes its requested size, and the other is derived from that size and
        // the ratio. 200x100 with 150x150 requested gives ratio 2 and 150x75; 100x200 gives 75x150.
        if (width > height) {
            // image is wider than tall, scale by width, relative to ratio
            width = reqWidth;
            height = (int) (reqWidth / ratio);

        } else if (height > width) {
            // image is taller than wide, scale by height, relative to ratio
            height = reqHeight;
            width = (int) (reqHeight * ratio);

        } else {
            // width and height are same
            width = reqWidth;
            height = reqHeight;
        }

        // filter true smooths the scaled result.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Load a bitmap from a local file.
     * 
     * @param file The file to decode.
     * @return The decoded bitmap, or null if the file does not exist.
     * @throws IOException If the file cannot be read or closed.
     */
    public static final Bitmap loadBitmap(File file) throws IOException {

        Bitmap result = null;
        InputStream is = null;

        try {
            // A missing file returns null without opening anything. decodeStream also returns null
            // for data it cannot decode.
            if (file.exists()) {
                is = new FileInputStream(file);
                result = BitmapFactory.decodeStream(is);
            }
        } finally {
            // Closed even when decoding throws. A close failure propagates as IOException.
            if (is != null) {
                is.close();
            }
        }

        return result;
    }
}
