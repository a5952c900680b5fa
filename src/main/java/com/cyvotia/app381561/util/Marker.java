package com.cyvotia.app381561.util;

/**
 * Marker interface to allow binding of listener callbacks.
 */
public interface Marker {

}
