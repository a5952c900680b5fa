/*
 * Empty abstract base type with no members of its own.
 */
package com.cyvotia.app381561.ui;

public abstract class OnSizeChangeListener {
}
