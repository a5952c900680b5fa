package com.cyvotia.aidl;

/** Events that the audio service reports back to the player. */
interface IAudioCallback {
    void onPlay();
    void onPause();
    void onResume();
    void onStop();
    void onPrepared();
    void onSeekComplete();
    void onCompletion();
    void onError(String error);
    void onPosition(float position);
    void onBuffer(float percent);
}
