package com.cyvotia.app381561.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;

import com.cyvotia.app381561.bootstrap.TrackerModule;

/**
 * SlidingDrawer that consumes all touch events delivered to itself.
 */
public class CustomSlidingDrawer extends SlidingDrawer {

    public CustomSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        TrackerModule.getTracker().debug("CustomSlidingDrawer touched");
        // The drawer still tracks the handle; the event is consumed either way.
        super.onTouchEvent(event);
        return true;
    }
}
