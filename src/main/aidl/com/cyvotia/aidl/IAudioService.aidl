package com.cyvotia.aidl;

import com.cyvotia.aidl.IAudioCallback;

/** The audio service's binder interface. */
interface IAudioService {
    void init(String feedUrl, String mediaUrl, String title, String entryUrl);
    String getCurrentUrl();
    void load();
    void start();
    void pause();
    void resume();
    void stop();
    void seekTo(int position);
    int getDuration();
    float getBufferedPercent();
    boolean isPlaying();
    void startTracking();
    void stopTracking();
    void registerCallback(IAudioCallback callback);
    void unregisterCallback();
}
