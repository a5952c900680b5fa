package com.cyvotia.app381561.ui;

/**
 * Called after each layout pass of CustomImageView.
 */
public interface CustomImageView$OnLayoutListener {
    public void onLayout();
}
