package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics SDK, which sends usage events to an outside service that
 * cannot be had here. It has only the three static methods the app calls, and they do nothing.
 */
public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String eventId) {
	}
}
