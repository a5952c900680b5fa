package com.cyvotia.app381561;

/**
 * Constant holder of resource id arrays, one per named layout.
 */
public final class ResourceIds
{

    /** Resource Ids for {@code ImageableColorLayout} */
    public static final int[] ImageableColorLayout = {
        R.attr.alpha
    };

}
