/*
 * Captures the default display's metrics and the context's Resources once in onInit and hands them
 * out through getters; both stay null until init has run.
 */
package com.cyvotia.app381561.bootstrap;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public final class DisplayComponent extends Module {

    private DisplayMetrics metrics;
    private Resources resources;

    @Override
    protected final boolean onInit(Context context) {
    	
        this.metrics = new DisplayMetrics();
        final WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        // getMetrics fills the passed object in place, so metrics holds the values as they were at
        // init time.
        display.getMetrics(metrics);

        this.resources = context.getResources();
    	 
        return true;
    }

    public final DisplayMetrics getMetrics() {
        return this.metrics;
    }
    
    public final Resources getResources() {
    	return this.resources;
    }
}
