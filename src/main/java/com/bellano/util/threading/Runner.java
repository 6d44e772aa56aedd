package com.bellano.util.threading;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Classes that implement this interface run {@link AsyncRunnable} tasks in the background and notify listeners using a
 * Notifier when the task finishes on the background thread.
 */
public interface Runner {

	/**
	 * Executes a Future task asynchronously, calling the ResultListener when the task completes. Callbacks are supplied
	 * with the same key that was originally passed to this method. The key may be used to uniquely identify the
	 * task/result. This key is not used in any way internally. You may pass in whatever you want. Callbacks are made via
	 * this Runner's Notifier.
	 * 
	 * @param <K> The type of object used to uniquely identify the task/result.
	 * @param <T> The type of value produced by the the given future.
	 * @param <F> An object that is both a Future (result provider) and a Runnable (does the work).
	 * @param key Optional identification for the task used for correlating the callback.
	 * @param future Does the work and generates the result to the call.
	 * @param listener Allows clients to receive notification about the state of the processing.
	 * @return The Future task running background.
	 */
	public <K, T, F extends Future<T> & Runnable> F doAsync(K key, F future, ResultListener<K, T> listener);

	/**
	 * Executes a Callable asynchronously, calling the ResultListener when the task completes. Callbacks are supplied
	 * with the same key that was originally passed to this method. The key may be used to uniquely identify the
	 * task/result. This key is not used in any way internally. You may pass in whatever you want. Callbacks are made via
	 * this Runner's Notifier.
	 * 
	 * @param <K> The type of object used to uniquely identify the task/result.
	 * @param <T> The type of value produced by the the given callable.
	 * @param key Optional identification for the task used for correlating the callback.
	 * @param callable Does the work and generates the result to the call.
	 * @param listener Allows clients to receive notification about the state of the processing.
	 * @return The Future task running background.
	 */
	public <K, T> Future<T> doAsync(K key, final Callable<T> callable, ResultListener<K, T> listener);
}
