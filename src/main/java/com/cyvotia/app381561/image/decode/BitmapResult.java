package com.cyvotia.app381561.image.decode;

import android.graphics.Bitmap;

import com.cyvotia.app381561.loader.BaseStatus;

/**
 * Simple status container for image loading. It contains the result Bitmap
 *
 */
public final class BitmapResult extends BaseStatus {
    /**
     * Set only when a decode yields a bitmap, so it stays null on failure statuses.
     */
    private Bitmap bitmap;

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final void setBitmap(Bitmap b) {
        this.bitmap = b;
    }

}
