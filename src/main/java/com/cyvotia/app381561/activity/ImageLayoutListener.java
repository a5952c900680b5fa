package com.cyvotia.app381561.activity;

import android.graphics.Rect;

import com.cyvotia.app381561.ui.CustomImageView;

//Used as a callback when the CustomImageView has been laid out
final class ImageLayoutListener implements CustomImageView.OnLayoutListener {
	private MainActivity activity;
	private CustomImageView view;
	private Rect rect;

	ImageLayoutListener(MainActivity activity, CustomImageView view, Rect rect) {
		this.activity = activity;
		this.view = view;
		this.rect = rect;
	}

	/**
	 * Runs the same call as the drawer listeners, once the view has been laid out.
	 */
	@Override
	public final void onLayout() {
		MainActivity.computeTouchRect(view, rect);
	}
}
