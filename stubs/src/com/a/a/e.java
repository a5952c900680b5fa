package com.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plain stand-in for the obfuscated analytics SDK class {@code com.a.a.e} (no registry serves it), as
 * bootstrap/AnalyticsModule calls it: {@code a(Context, apiKey)} starts a session,
 * {@code a(name, message, errorClass)} logs an error, {@code a(Context)} ends the session. Nothing is
 * sent; what it is told is kept in static fields that tests can read.
 */
public final class e {
	/** Each logged error as {name, message, error class}. */
	public static final List<String[]> errors = Collections.synchronizedList(new ArrayList<String[]>());
	public static volatile boolean sessionOpen;
	public static volatile String apiKey;
	public static volatile int sessionsStarted;

	private e() {
	}

	public static void a(String name, String message, String errorClass) {
		errors.add(new String[] {name, message, errorClass});
	}

	public static void a(Context context, String apiKey) {
		e.apiKey = apiKey;
		sessionOpen = true;
		sessionsStarted++;
	}

	public static void a(Context context) {
		sessionOpen = false;
	}
}
