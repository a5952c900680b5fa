package com.cyvotia.app381561.cachedir;

/**
 * Checks if the device supports Context.getExternalFilesDir(String).
 */
public final class ExternalFilesDirCheck {

    private static boolean supported = false;

    static {
        try {
            Class<?> contextClass = Class.forName("android.content.Context");
            // getDeclaredMethod only finds methods declared on Context itself.
            contextClass.getDeclaredMethod("getExternalFilesDir", String.class);
            // if exception thrown, not supported

            supported = true;
        } catch (ClassNotFoundException e) {
            // Rethrowing here makes the class fail to initialise.
            throw new RuntimeException(e); // Context should exist?
        } catch (NoSuchMethodException e) {
            // Context.getExternalFilesDir doesn't exist
        }
    }

    public static boolean isSupported() {
        return supported;
    }
}
