package com.cyvotia.app381561.util;

/**
 * Simple container for a pair of int values.
 */
public final class Pair {

    /**
     * Public mutable fields, both 0 until set.
     */
    public int x;
    public int y;
}
