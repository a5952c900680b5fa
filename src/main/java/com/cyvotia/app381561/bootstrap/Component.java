/*
 * Defines the lifecycle and start/stop contract a backend component implements, with each call
 * taking the Android Context; start can fail with I/O, class-loading, reflection or JSON errors,
 * and isStarted reports whether the component is running.
 */
package com.cyvotia.app381561.bootstrap;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

/**
 * Lifecycle contract for a backend component.
 */
public interface Component {
	public void onCreate(final Context context);
	public void onDestroy(final Context context);
	public void onResume(final Context context);
	public void onPause(final Context context);
	public void start(final Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException;
	public void stop(final Context context) throws IOException;
	public boolean isStarted();
}
