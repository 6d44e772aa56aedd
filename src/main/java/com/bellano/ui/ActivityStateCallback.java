/*
 * Lets activities report resume, pause and stop, and exposes the current activity.
 */
package com.bellano.ui;

import android.app.Activity;

public interface ActivityStateCallback {
	public void onActivityPause(Activity activity);

	public void onActivityResume(Activity activity);

	public void onActivityStop(Activity activity);

	public Activity getCurrentActivity();

}
