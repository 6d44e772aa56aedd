package com.bellano.util.threading;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Contains static methods for running tasks asynchronously and creating Runners.
 * 
 */
public final class Async {

	/**
	 * Shared by every executor built here, so all their threads run at background priority.
	 */
	private static final ThreadFactory BACKGROUND_PRIORITY_FACTORY = AndroidPriorityThreadFactory
			.newBackgroundThreadFactory();

	/**
	 * Static-only class; even reflective construction fails.
	 */
	private Async() {
		throw new AssertionError();
	}

	/**
	 * Executes a Future task asynchronously, calling the ResultListener when the task completes. Callbacks are supplied
	 * with the same key that was originally passed to this method. The key may be used to uniquely identify the
	 * task/result. This key is not used in any way internally. You may pass in whatever you want. Callbacks are made via
	 * the given Notifier.
	 * 
	 * @param <K> The type of object used to uniquely identify the task/result.
	 * @param <T> The type of value produced by the the given future.
	 * @param <F> An object that is both a Future (result provider) and a Runnable (does the work).
	 * @param key Optional identification for the task used for correlating the callback.
	 * @param future Does the work and generates the result to the call.
	 * @param listener Allows clients to receive notification about the state of the processing.
	 * @param notifier Will send notification about the state of the processing on the correct thread or looper.
	 * @return The Future task running background.
	 */
	public static <K, T, F extends Future<T> & Runnable> F doAsync(K key, F future, ResultListener<K, T> listener,
			Notifier notifier) {

		// Each call gets its own executor, so calls never queue behind one another; the returned
		// future is the one passed in. The executor ends its thread once the task is done.
		ExecutorService executor = Executors.newSingleThreadExecutor(BACKGROUND_PRIORITY_FACTORY);
		F result = newRunner(executor, notifier).doAsync(key, future, listener);
		executor.shutdown();
		return result;
	}

	/**
	 * Executes a Callable asynchronously, calling the ResultListener when the task completes. Callbacks are supplied
	 * with the same key that was originally passed to this method. The key may be used to uniquely identify the
	 * task/result. This key is not used in any way internally. You may pass in whatever you want. Callbacks are made via
	 * the given Notifier.
	 * 
	 * @param <K> The type of object used to uniquely identify the task/result.
	 * @param <T> The type of value produced by the the given callable.
	 * @param key Optional identification for the task used for correlating the callback.
	 * @param callable Does the work and generates the result to the call.
	 * @param listener Allows clients to receive notification about the state of the processing.
	 * @param notifier Will send notification about the state of the processing on the correct thread or looper.
	 * @return The Future task running background.
	 */
	public static <K, T> Future<T> doAsync(K key, Callable<T> callable, ResultListener<K, T> listener, Notifier notifier) {

		// Same as above; the runner wraps the Callable in a FutureTask, whose exception reaches
		// the listener through get().
		ExecutorService executor = Executors.newSingleThreadExecutor(BACKGROUND_PRIORITY_FACTORY);
		Future<T> result = newRunner(executor, notifier).doAsync(key, callable, listener);
		executor.shutdown();
		return result;
	}

	/**
	 * This method constructs a Runner using the given <tt>executor</tt> and the given <tt>notifier</tt>.
	 * 
	 * @param executor Will execute the tasks.
	 * @param notifier Will send notification about the state of the processing on the correct thread or looper.
	 * 
	 * @return a Runner
	 */
	public static Runner newRunner(Executor executor, Notifier notifier) {

		// Null arguments fail here, before an ExecutorRunner is built.
		if (executor == null) {
			throw new NullPointerException("executor was null");
		}

		if (notifier == null) {
			throw new NullPointerException("notifier was null");
		}

		// The caller keeps ownership of executor; the runner only calls execute on it and never
		// shuts it down.
		return new ExecutorRunner(executor, notifier);
	}

	/**
	 * This method constructs a Runner using an ThreadPoolExecutor with a cached thread pool.
	 * 
	 * @param notifier Will send notification about the state of the processing on the correct thread or looper.
	 * 
	 * @return a Runner
	 * 
	 * @see Executors#newCachedThreadPool(ThreadFactory)
	 * @see Async#newRunner(Executor, Notifier)
	 * @see ExecutorRunner
	 */
	public static Runner newThreadPoolRunner(Notifier notifier) {

		// A cached pool reuses idle threads and creates new ones with no upper limit, so every
		// concurrent task gets its own thread.
		return newRunner(Executors.newCachedThreadPool(BACKGROUND_PRIORITY_FACTORY), notifier);
	}

}
