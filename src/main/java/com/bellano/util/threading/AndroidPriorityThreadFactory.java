package com.bellano.util.threading;

import java.util.concurrent.ThreadFactory;

/**
 * A thread factory that makes Threads in the THREAD_PRIORITY_BACKGROUND priority by default or a priority specified by
 * users.
 * 
 * @see android.os.Process#THREAD_PRIORITY_BACKGROUND
 */
public class AndroidPriorityThreadFactory implements ThreadFactory {

	/**
	 * Lower values mean higher scheduling priority, so MIN_PRIORITY_VALUE is the most urgent
	 * allowed.
	 */
	public static final int MAX_PRIORITY_VALUE = 20;
	public static final int MIN_PRIORITY_VALUE = android.os.Process.THREAD_PRIORITY_URGENT_AUDIO;

	private final int mThreadPriority;

	/**
	 * Constructor for AndroidPriorityThreadFactory.
	 * 
	 * @param priority int : A priority specified by users constrained to MIN_PRIORITY_VALUE and
	 *        MAX_PRIORITY_VALUE
	 */
	public AndroidPriorityThreadFactory(int priority) {
		// Both bounds are inclusive.
		if (priority > MAX_PRIORITY_VALUE
				|| priority < MIN_PRIORITY_VALUE) {
			throw new IllegalArgumentException("priority out of range: " + priority);
		}

		mThreadPriority = priority;
	}

	/**
	 * A convenience method that constructs an AndroidPriorityThreadFactory with priority
	 * THREAD_PRIORITY_BACKGROUND
	 * 
	 * @see android.os.Process#THREAD_PRIORITY_BACKGROUND
	 */
	public static AndroidPriorityThreadFactory newBackgroundThreadFactory() {
		return new AndroidPriorityThreadFactory(android.os.Process.THREAD_PRIORITY_BACKGROUND);
	}

	public Thread newThread(Runnable r) {
		// Wrapping defers the priority change until the task starts on the new thread.
		Runnable priorityRunnable = new PriorityRunnable(mThreadPriority, r);
		return new Thread(priorityRunnable);
	}

	private static final class PriorityRunnable implements Runnable {

		private final int mPriority;
		private final Runnable mTarget;

		public PriorityRunnable(int priority, Runnable target) {
			mPriority = priority;
			mTarget = target;
		}

		public void run() {
			// Set from inside the thread because Process.setThreadPriority(int) changes the
			// calling thread's priority; it must precede the target's work.
			android.os.Process.setThreadPriority(mPriority);
			mTarget.run();
		}
	}
}
