/*
 * ImageView that calls an optional listener after every layout pass, first copying the new edges
 * into a Rect when the layout changed. Nothing is recorded while no listener is set.
 */
package com.cyvotia.app381561.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {

    private OnLayoutListener listener;
    private final Rect bounds = new Rect();

    public CustomImageView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public CustomImageView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    @Override
    protected void onLayout(boolean paramBoolean, int left, int top, int right, int bottom) {
        // The superclass lays out first, so the listener runs after layout has finished.
        super.onLayout(paramBoolean, left, top, right, bottom);
        if (this.listener != null) {
            // paramBoolean is true when size or position changed; otherwise the last recorded
            // bounds are kept.
            if (paramBoolean) {
                bounds.left = left;
                bounds.top = top;
                bounds.right = right;
                bounds.bottom = bottom;
            }
            this.listener.onLayout();
        }
    }

    public final void setOnLayoutListener(OnLayoutListener layoutlistener) {
        this.listener = layoutlistener;
    }

    public interface OnLayoutListener {
        public void onLayout();
    }
}
