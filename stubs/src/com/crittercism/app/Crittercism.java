package com.crittercism.app;

import android.content.Context;

/**
 * Plain stand-in for Crittercism's crash reporter (no registry serves that SDK). No report is
 * sent: {@link #init} keeps what it is told in static fields that tests can read.
 */
public final class Crittercism {
	public static volatile boolean initialized;
	public static volatile String appId;
	public static volatile String key;
	public static volatile String secret;

	private Crittercism() {
	}

	public static void init(Context context, String appId, String key, String secret) {
		Crittercism.appId = appId;
		Crittercism.key = key;
		Crittercism.secret = secret;
		initialized = true;
	}
}
