package com.cyvotia.app381561.util;

import com.cyvotia.app381561.ModuleManager;

/**
 * Utilities to help converting between densities and pixels.
 */
public final class DensityUtils {

    /**
     * Convert density-independent pixels to pixels using the display density.
     */
    public static int dpToPx(int dp) {

        // Zero returns without reading display metrics. The cast truncates: 3 dp at density 1.5 is
        // 4.5, giving 4.
        if (dp != 0) {
            float conversionFactor = ModuleManager.getInstance().getDisplay()
                    .getMetrics().density;
            return (int) (dp * conversionFactor);
        }
        return dp;
    }
}
