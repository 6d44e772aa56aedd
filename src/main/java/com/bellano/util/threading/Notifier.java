package com.bellano.util.threading;

import java.util.concurrent.Future;

/**
 * An interface that defines a routine for notifying listeners that tasks have finished calculating. Implementations
 * must be thread-safe and advised to be Looper-specific.
 */
public interface Notifier {

	/**
	 * Notifies the ResultListener ouside of the context of the function call where the task was started, using the given
	 * key to identify the originating task, and the given future as the result. After this call, the listener retrieves
	 * the result from the future.
	 * 
	 * @param <K> The type of the key used to identify the originating task that was executed.
	 * @param <T> The type of the result from the task.
	 * @param listener Listens for results from the background, not null
	 * @param key The originating task's key, may be null
	 * @param result The result of the originating task, not null
	 * 
	 * @throws NullPointerException if listener and/or result are null.
	 * @throws IllegalStateException if result.isDone() is not true.
	 */
	public <K, T> void notify(ResultListener<K, T> listener, K key, Future<T> result);
}
