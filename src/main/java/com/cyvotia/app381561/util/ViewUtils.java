package com.cyvotia.app381561.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Utilities for working with Android views.
 */
public final class ViewUtils {

    /**
     * Returns one more than the largest child id of a view group, or
     * Integer.MAX_VALUE if the view is not a group.
     */
    public static int getNextViewId(View parent) {
        int result = Integer.MAX_VALUE;

        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            // Starting at 0 ignores children without an id, since NO_ID is -1. An empty group
            // gives 1, and ids 3 and 7 give 8.
            int id = 0;

            for (int i = 0, l = group.getChildCount(); i < l; i++) {
                id = Math.max(id, group.getChildAt(i).getId());
            }

            // Keeps id + 1 from overflowing to Integer.MIN_VALUE.
            result = (id < Integer.MAX_VALUE) ? id + 1 : result;
        }

        return result;
    }
}
