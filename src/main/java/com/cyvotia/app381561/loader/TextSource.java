/*
 * Source of text; Loader.load uses it as the URL to download.
 */
package com.cyvotia.app381561.loader;

public interface TextSource {

    String getText();

}
