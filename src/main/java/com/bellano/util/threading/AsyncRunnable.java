package com.bellano.util.threading;

/**
 * An interface for Runnables that have a unique key.
 * 
 */
public interface AsyncRunnable extends Runnable {

	/**
	 * In TaskManager this is the caller's key, which may be null.
	 */
	public Object getKey();
}
