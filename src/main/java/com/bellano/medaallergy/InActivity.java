/*
 * Holds one shared instance carrying a context and an inactivity time in milliseconds. starttime
 * turns a text such as "5 minutes" into minutes and stores it through setTime.
 */
package com.bellano.medaallergy;

import android.content.Context;

public class InActivity {
	static int wait=0;
	private static final int SPLASH_PRESICION = 1000;
	Thread welcomeThread = null;
	
	public static int SPLASH_TIME = 60000;
	private static final InActivity INSTANCE = new InActivity();

	Context ctx;
	double time;

	/**
	 * Throws if the static instance already exists, so only the static initializer can create it.
	 */
	private InActivity() {
		if (INSTANCE != null) {
			throw new IllegalStateException("Already instantiated");
		}
	}

	public static InActivity getInstance() {
		return INSTANCE;
	}

	public void setContext(Context ctx) {
		this.ctx = ctx;
	}

	public Context getContext() {
		return this.ctx;
	}
	public void setTime(int time){
		this.time=60000*time;
	}
	public double getTime(){
		return time;
	}
	public void starttime(String t,Boolean logged){
		
		// Everything before the last space is parsed, e.g. "5 minutes" gives 5 and a stored time
		// of 300000.
		int space = t.lastIndexOf(" ");
		String stringTime = t.substring(0,space);
		setTime(Integer.parseInt(stringTime));
	}
	public void stoptimer(){
	}
}
