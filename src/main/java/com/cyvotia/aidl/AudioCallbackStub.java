package com.cyvotia.aidl;

/**
 * Base of the player's callback binder: the stub that aidl generates for {@link IAudioCallback}.
 */
public abstract class AudioCallbackStub extends IAudioCallback.Stub {
}
