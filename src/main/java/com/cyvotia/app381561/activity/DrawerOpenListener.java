/*
 * Each time the sliding drawer finishes opening, calls MainActivity.computeTouchRect with the
 * image view and Rect, so the touch area matches the opened layout.
 */
package com.cyvotia.app381561.activity;

import android.graphics.Rect;
import android.widget.SlidingDrawer;

import com.cyvotia.app381561.ui.CustomImageView;

//open and close bind to the same function
final class DrawerOpenListener implements
		SlidingDrawer.OnDrawerOpenListener {
	private MainActivity activity;
	private CustomImageView view;
	private Rect rect;

	DrawerOpenListener(MainActivity activity,
			CustomImageView view, Rect rect) {
		this.activity = activity;
		this.view = view;
		this.rect = rect;
	}

	@Override
	public final void onDrawerOpened() {
		MainActivity.computeTouchRect(view, rect);
	}
}
