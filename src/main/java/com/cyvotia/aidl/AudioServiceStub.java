/*
 * Abstract base for the audio service binder; its asInterface hands a binder to the generated
 * stub's asInterface to get an IAudioService.
 */
package com.cyvotia.aidl;

/**
 * Base of the audio service's binder: the stub that aidl generates for {@link IAudioService}.
 */
public abstract class AudioServiceStub extends IAudioService.Stub {

    public static IAudioService asInterface(android.os.IBinder binder) {
        return IAudioService.Stub.asInterface(binder);
    }
}
