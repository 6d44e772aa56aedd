package com.bellano.util.threading;

import android.os.Handler;

import java.util.concurrent.Future;

/**
 * A Notifier that notifies the ResultListener using a Handler that was passed in to the constructor of this
 * AndroidHandlerNotifier.
 */
class AndroidHandlerNotifier implements Notifier {

	private final Handler mHandler;

	/**
	 * Constructs a Notifier that notifies the ResultListener using the {@link Handler} that was passed in to the
	 * constructor of this AndroidHandlerNotifier.
	 * 
	 * @param handler the handler to use to notify the ResultListener
	 * 
	 * @throws NullPointerException if handler is null
	 */
	AndroidHandlerNotifier(Handler handler) {

		if (handler == null) {
			throw new NullPointerException("handler was null");
		}

		mHandler = handler;
	}

	@Override
	public <K, T> void notify(final ResultListener<K, T> listener, final K key, final Future<T> result) {

		if (listener == null) {
			throw new NullPointerException("listener was null");
		}

		if (result == null) {
			throw new NullPointerException("result was null");
		}

		// Checked on the caller's thread so misuse fails there, not later inside the handler's
		// looper.
		if (!result.isDone()) {
			throw new IllegalStateException("result has not finished calculating");
		}

		// Returns without waiting; the listener runs later on the handler's thread.
		mHandler.post(
			new Runnable() {

				public void run() {

					listener.onResult(key, result);
				}
			});

	}

}
