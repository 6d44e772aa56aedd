package com.bellano.util.threading;

import java.util.concurrent.Future;

/**
 * An interface for objects that want to be notified about the completion of tasks. Implementations must be thread-safe.
 */
public interface ResultListener<K, T> {

	/**
	 * This function is called using the given Notifier and the listener receives the given key originally passed to the
	 * Runner. The key may be used to uniquely identify the task/result. This key is not used in any way internally. You
	 * may pass in whatever you want.
	 * 
	 * @param key a key uniquely identifying the task to notify. This value is not used internally.
	 * 
	 * @param result a Future that has finished calculating, that is result.isDone() is true and result.get() can get the
	 *        result
	 */
	public void onResult(K key, Future<T> result);

}
