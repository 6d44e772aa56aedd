/*
 * Application that tracks which activity is in the foreground: a resume stores the activity, a
 * pause clears it only if it is still the stored one, and a stop only logs.
 */
package com.bellano.ui;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

public class BaseApplication extends Application implements ActivityStateCallback {

	public static final String TAG = "TesterApplication";

	// the activity currently in the resumed state, or null
	private Activity currentActivity;

	public BaseApplication() {
		super();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.w(TAG, "onConfigurationChanged");
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
	}

	@Override
	public void onLowMemory() {
	}

	@Override
	public void onActivityResume(Activity currentActivity) {
		Log.i(TAG, "onActivityResme, setting current");
		this.currentActivity = currentActivity;
	}

	@Override
	public void onActivityPause(Activity currentActivity) {
		Log.i(TAG, "onActivityPause, currentState: " + this.currentActivity);
		// Compares references so that a late pause from an older activity, arriving after another
		// has resumed, does not clear the newer one.
		if (this.currentActivity == currentActivity) {
			this.currentActivity = null;
		}
	}

	@Override
	public void onActivityStop(Activity currentActivity) {
		Log.i(TAG, "onActivityStop");

	}

	@Override
	public Activity getCurrentActivity() {
		// Null before the first resume and between a pause and the next resume.
		return currentActivity;
	}
}
