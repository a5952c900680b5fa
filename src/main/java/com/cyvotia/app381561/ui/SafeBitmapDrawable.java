package com.cyvotia.app381561.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class SafeBitmapDrawable extends BitmapDrawable {

    private Bitmap bitmap; // saving reference to bitmap so safe drawable can prevent trying to draw a recycled bitmap

    public SafeBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled())
        	super.draw(canvas);
    }

    public final boolean isRecycled() {
        // A null bitmap also counts as recycled.
        return bitmap == null || bitmap.isRecycled();
    }
}
