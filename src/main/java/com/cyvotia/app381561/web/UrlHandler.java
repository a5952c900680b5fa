/*
 * Receives a URL that UrlRouter matched to it, in its original form.
 */
package com.cyvotia.app381561.web;

public interface UrlHandler {

    void handle(String url);

}
