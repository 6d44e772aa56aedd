package com.bellano.util.threading;

import android.os.Handler;

import java.util.concurrent.Future;

/**
 * Utility methods for Notifiers.
 */
public final class Notifiers {

	/**
	 * Static-only class; even reflective construction fails.
	 */
	private Notifiers() {
		throw new AssertionError("no instantiation");
	}

	/**
	 * A Notifier that calls the ResultListener directly on the calling thread.
	 */
	private static final Notifier BASIC_NOTIFIER = new Notifier() {

		@Override
		public <K, T> void notify(ResultListener<K, T> listener, K key, Future<T> result) {

			if (listener == null) {
				throw new NullPointerException("listener was null");
			}

			if (result == null) {
				throw new NullPointerException("result was null");
			}

			if (!result.isDone()) {
				throw new IllegalStateException("result has not finished calculating");
			}

			// Runs synchronously on whichever thread calls notify, which for ExecutorRunner is the
			// executor's worker thread.
			listener.onResult(key, result);

		}

		@Override
		public String toString() {
			return "BasicNotifier";
		}

	};

	/**
	 * Returns a notifier that will notify the ResultListener on the thread of the provided handler
	 * 
	 * @param handler Used to post the notification.
	 * 
	 * @return a notifier
	 */
	public static Notifier newThreadSpecificNotifier(Handler handler) {
		if (handler == null) {
			throw new NullPointerException("handler was null");
		}

		return new AndroidHandlerNotifier(handler);
	}

	/**
	 * Returns a basic Notifier that calls the ResultListener directly on the calling thread.
	 * 
	 * @return a notifier
	 */
	public static Notifier basicNotifier() {
		// One shared stateless instance is returned on every call.
		return BASIC_NOTIFIER;
	}
}
