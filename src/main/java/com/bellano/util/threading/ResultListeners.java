package com.bellano.util.threading;

import java.util.concurrent.Future;

/**
 * Utility methods for ResultListeners.
 */
public class ResultListeners {

	/**
	 * A raw type lets one instance serve every K and T; it never touches key or result.
	 */
	private static final ResultListener NULL_RESULT_LISTENER = new ResultListener() {

		@Override
		public void onResult(Object key, Future result) {
			// Do nothing.
		}
	};

	private ResultListeners() {
		// no instantiation
	}

	/**
	 * Returns a single ResultListener that does nothing when it receives a result. This is also known as the Null Object
	 * pattern.
	 * 
	 * @return the shared do-nothing ResultListener
	 */
	public static <K, T> ResultListener<K, T> nullResultListener() {
		// This unchecked conversion is harmless because onResult ignores both arguments.
		return NULL_RESULT_LISTENER;
	}
}
