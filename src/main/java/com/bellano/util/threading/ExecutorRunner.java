package com.bellano.util.threading;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A {@link Runner} that runs tasks using an {@link Executor} and notifies listeners using the given {@link Notifier}.
 */
class ExecutorRunner implements Runner {

	private final Executor mExecutor;
	private final Notifier mNotifier;

	/**
	 * Constructs an ExecutorRunner that runs tasks using <tt>executor</tt> and notifies listeners using
	 * <tt>notifier</tt>.
	 * 
	 * @param executor runs the tasks, not null
	 * 
	 * @param notifier notifies listeners of finished tasks, not null
	 * 
	 * @throws NullPointerException if executor and/or notifier are null, respectively.
	 */
	public ExecutorRunner(Executor executor, Notifier notifier) {

		if (executor == null) {
			throw new NullPointerException("executor was null");
		}

		if (notifier == null) {
			throw new NullPointerException("notifier was null");
		}

		mExecutor = executor;
		mNotifier = notifier;
	}

	@Override
	public <K, T> Future<T> doAsync(K key, final Callable<T> callable, ResultListener<K, T> listener) {

		if (callable == null) {
			throw new NullPointerException("future was null");
		}

		if (listener == null) {
			throw new NullPointerException("listener was null");
		}

		// FutureTask stores the callable's result or exception for Future.get() instead of
		// throwing from run().
		FutureTask<T> task = new FutureTask<T>(callable);
		return doAsync(key, task, listener);
	}

	@Override
	public <K, T, F extends Future<T> & Runnable> F doAsync(K key, F future, ResultListener<K, T> listener) {

		if (future == null) {
			throw new NullPointerException("future was null");
		}

		if (listener == null) {
			throw new NullPointerException();
		}

		// A fresh manager per submission, since each manager runs only once.
		TaskManager<K, T, F> manager = new TaskManager<K, T, F>(key, future, listener, mNotifier);

		// The executor may run the manager on any thread; the listener is reached only through the
		// notifier.
		mExecutor.execute(manager);

		// Returned before the task runs; if the caller cancels it first, run() does nothing and
		// the notifier still fires with a cancelled future.
		return future;
	}

	/**
	 * A runnable that runs a task once, notifies the listener through the notifier that the task is finished, and
	 * supplies the task's key.
	 * 
	 */
	private static final class TaskManager<K, T, F extends Future<T> & Runnable> implements Runnable, AsyncRunnable {

		private final ResultListener<K, T> mResultListener;
		private final F mTask;
		private final K mKey;
		private final AtomicBoolean mHasBeenRun;
		private final Notifier mNotifier;

		/**
		 * Constructs a TaskManager that runs the supplied task on the background thread. When the task finishes, the
		 * listener's {@link ResultListener#onResult(Object,java.util.concurrent.Future)} method will be invoked using the
		 * given notifier.
		 * 
		 * @param key a key uniquely identifying the task to notify. This value is not used internally.
		 * 
		 * @param task the task to run on the background thread.
		 * 
		 * @param listener a listener, not null.
		 * 
		 * @param notifier may be a Looper-specific Notifier, may be another Notifier. Not null.
		 * 
		 * @throws NullPointerException if task, listener, and/or notifier are null.
		 */
		public TaskManager(K key, F task, ResultListener<K, T> listener, Notifier notifier) {

			if (task == null) {
				throw new NullPointerException("task was null");
			}

			if (notifier == null) {
				throw new NullPointerException("notifier was null");
			}

			if (listener == null) {
				throw new NullPointerException("listener was null");
			}

			mHasBeenRun = new AtomicBoolean(false);
			mTask = task;
			mKey = key;
			mResultListener = listener;
			mNotifier = notifier;

		}

		@Override
		public void run() {

			// getAndSet makes check and mark one atomic step, so two concurrent run() calls cannot
			// both start the task.
			if (mHasBeenRun.getAndSet(true)) {
				throw new IllegalStateException("This TaskManager has already been run().");
			}

			// If this run() throws, the notifier is never called; a FutureTask stores its
			// exception instead, so notification still happens.
			mTask.run();

			// Called on the executor's thread; the notifier decides where the listener runs.
			mNotifier.notify(mResultListener, mKey, mTask);

		}

		@Override
		public Object getKey() {
			// Returns the caller's key unchanged, which may be null.
			return mKey;
		}

	}

}
