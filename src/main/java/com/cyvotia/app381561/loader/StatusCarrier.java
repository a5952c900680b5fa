/*
 * Mutable int status that Loader.load fills from the download and parse steps and returns.
 */
package com.cyvotia.app381561.loader;

public interface StatusCarrier {

    void setStatus(int status);

    int getStatus();

}
