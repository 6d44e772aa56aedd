package com.bellano.util.threading;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * A result listener for a specific asynchronous task, resulting in either success or failure. The onResult
 * implementation is final; clients implement the succeeded and failed logic instead.
 * 
 * <p>
 * 
 * All methods are called using the given Notifier.
 * 
 */
public abstract class Outcome<K, T> implements ResultListener<K, T> {

	@Override
	public final void onResult(K key, Future<T> result) {

		// Skipped unless assertions are enabled; without them an unfinished future makes get()
		// block.
		assert result.isDone();
		// Runs once per result, before succeeded or failed.
		finished(key);
		try {
			// An exception thrown by succeeded propagates; failed is not called for it.
			succeeded(key, result.get());
		} catch (InterruptedException e) {
			failed(key, e);
		} catch (CancellationException e) {
			failed(key, e);
		} catch (ExecutionException e) {
			// Unwraps, so failed receives the exception the task threw rather than the wrapper.
			failed(key, e.getCause());
		}
	}

	/**
	 * Signifies that the runnable was able to be executed. Could have succeeded or failed.
	 * 
	 * @param key a key uniquely identifying the task to notify. This value is not used internally.
	 */
	protected void finished(K key) {
		// Default is Empty
	}

	/**
	 * Called if the job executed and returned successfully.
	 */
	protected abstract void succeeded(K key, T result);

	/**
	 * Called if the job threw, was cancelled, or waiting for it was interrupted.
	 */
	protected abstract void failed(K key, Throwable throwable);
}
