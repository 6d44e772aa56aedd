/*
 * Base activity that records its lifecycle phase in activityState and, on resume, pause and stop,
 * reports itself to the application object, which it casts to BaseApplication.
 */
package com.bellano.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class BaseActivity extends Activity {

	public static final String TAG = "BaseActivity";

	/**
	 * Null until onCreate runs; subclasses may read or set it directly.
	 */
	protected ActivityState activityState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		activityState = ActivityState.CREATED;
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
		activityState = ActivityState.STARTED;

	}

	@Override
	public void onRestart() {
		super.onRestart();
		Log.i(TAG, "onRestart");
		// Android calls onStart right after onRestart, so RESTARTED is soon replaced by STARTED.
		activityState = ActivityState.RESTARTED;
	}

	@Override
	public void onResume() {
		super.onResume();
		activityState = ActivityState.RUNNING;
		Log.i(TAG, "onResume");
		// The cast throws ClassCastException unless the app's Application class is BaseApplication
		// or a subclass.
		BaseApplication app = (BaseApplication) getApplication();
		app.onActivityResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		activityState = ActivityState.PAUSED;
		BaseApplication app = (BaseApplication) getApplication();
		app.onActivityPause(this);

	}

	@Override
	public void onStop() {
		super.onStop();
		activityState = ActivityState.STOPPED;
		Log.i(TAG, "onStop");
		BaseApplication app = (BaseApplication) getApplication();
		app.onActivityStop(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activityState = ActivityState.UNINITIALIZED;
		Log.i(TAG, "onDestroy");
	}

	public ActivityState getActivityState() {
		return activityState;
	}

}
