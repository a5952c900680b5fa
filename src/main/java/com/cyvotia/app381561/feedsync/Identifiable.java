/*
 * Supplies the key that sync compares against stored identifiers.
 */
package com.cyvotia.app381561.feedsync;

public interface Identifiable {

    public abstract Object getIdentifier();

}
