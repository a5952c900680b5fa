/*
 * WebView client that takes over every navigation and routes it by URL scheme to one of four
 * handlers: audio, video, map, or a fallback for everything else.
 */
package com.cyvotia.app381561.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class UrlRouter extends WebViewClient {

    private UrlHandler audioHandler;

    private UrlHandler videoHandler;

    private UrlHandler mapHandler;

    private UrlHandler fallbackHandler;

    public UrlRouter(UrlHandler audioHandler, UrlHandler videoHandler, UrlHandler mapHandler,
                     UrlHandler fallbackHandler) {
        this.audioHandler = audioHandler;
        this.videoHandler = videoHandler;
        this.mapHandler = mapHandler;
        this.fallbackHandler = fallbackHandler;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        String formattedUrl = url.toLowerCase().trim();
        if (formattedUrl.startsWith("playaudio://")) {
            audioHandler.handle(url);
        } else if (formattedUrl.startsWith("playvideo://")) {
            videoHandler.handle(url);
        } else if (formattedUrl.startsWith("showmap://")) {
            mapHandler.handle(url);
        } else {
            fallbackHandler.handle(url);
        }
        // Returning true for every URL means the WebView does not load the navigated URL itself.
        return true;
    }

}
