/*
 * Each time the sliding drawer closes, passes the image view and Rect to
 * MainActivity.computeTouchRect, so the touch area is recalculated for the closed layout.
 */
package com.cyvotia.app381561.activity;

import android.graphics.Rect;
import android.widget.SlidingDrawer;

import com.cyvotia.app381561.ui.CustomImageView;

final class DrawerCloseListener implements
		SlidingDrawer.OnDrawerCloseListener {
	private MainActivity activity;
	private CustomImageView view;
	private Rect rect;

	DrawerCloseListener(MainActivity activity,
			CustomImageView view, Rect rect) {
		this.activity = activity;
		this.view = view;
		this.rect = rect;
	}

	@Override
	public final void onDrawerClosed() {
		MainActivity.computeTouchRect(view, rect);
	}
}
