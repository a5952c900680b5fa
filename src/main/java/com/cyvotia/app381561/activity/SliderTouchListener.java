/*
 * Watches touches on the slider. On a finger-down event, if the raw screen coordinates fall inside
 * the given Rect, it calls MainActivity.refresh and consumes the event. Any other event, or a
 * touch outside the Rect, returns false so the view handles it normally.
 */
package com.cyvotia.app381561.activity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.cyvotia.app381561.bootstrap.TrackerModule;

final class SliderTouchListener implements View.OnTouchListener {
	private MainActivity activity;
	private Rect rect;

	SliderTouchListener(MainActivity activity, Rect rect) {
		this.activity = activity;
		this.rect = rect;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Checking isLoggable first avoids building the debug string when logging is off.
			if (TrackerModule.getTracker().isLoggable()) {
				TrackerModule.getTracker().debug(
						"Slider touch at [" + (int) event.getRawX() + ","
								+ (int) event.getRawY() + "]");
			}

			// getRawX and getRawY are screen coordinates, so the Rect must also hold screen
			// coordinates.
			if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
				if (TrackerModule.getTracker().isLoggable()) {
					TrackerModule.getTracker().debug("Refresh touched");
				}
				activity.refresh();
				return true;
			}
		}
		return false;
	}
}
