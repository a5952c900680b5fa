package com.google.android.maps;

/**
 * Plain stand-in for the Google Maps v1 add-on's Overlay: the base type of the layers a
 * {@link MapView} keeps in its overlay list.
 */
public abstract class Overlay {
}
