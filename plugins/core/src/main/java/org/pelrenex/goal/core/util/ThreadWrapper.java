package org.pelrenex.goal.core.util;

/**
 * A simple thread wrapper that marks the thread as killed 
 * if it is not terminated within the given timeout. 
 * @param <T> The thread type. 
 */
public class ThreadWrapper<T extends Thread> {
	private T thread = null;

	private int timeout = 0;

	private boolean killed = false;

	/**
	 * Default constructor. 
	 */
	public ThreadWrapper() {
	}

	/**
	 * Constructs a ThreadWrapper with given timeout. 
	 * @param t The timeout. 
	 */
	public ThreadWrapper(int t) {
		// Negative timeouts become 0, which join treats as waiting with no limit.
		timeout = ((t > 0) ? t : 0);
	}

	/**
	 * Constructs a ThreadWrapper with given thread and timeout.
	 * @param th The thread. 
	 * @param to The timeout. 
	 */
	public ThreadWrapper(T th, int to) {
		thread = th;
		timeout = ((to > 0) ? to : 0);
	}

	/**
	 * Gets the timeout. 
	 * @return The timeout. 
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * Sets the timeout. This should be done before invoked 
	 * the {@code run()} method. 
	 * @param t The new timeout. 
	 */
	public void setTimeout(int t) {
		timeout = ((t > 0) ? t : 0);
	}

	/**
	 * Gets the thread. 
	 * @return The thread. 
	 */
	public T getThread() {
		return thread;
	}

	/**
	 * Sets the thread. 
	 * @param t The new thread. 
	 */
	public void setThread(T t) {
		thread = t;
	}

	/**
	 * Whether the thread has been killed. 
	 * @return Whether the thread has been killed. 
	 */
	public boolean isKilled() {
		return killed;
	}

	/**
	 * Resets the {@code killed} flag. 
	 */
	private void reset() {
		killed = false;
	}

	/**
	 * Runs the thread. 
	 */
	public void run() {
		if (thread != null) {
			reset();
			// Must precede start(); a daemon thread left running will not keep the JVM from
			// exiting.
			thread.setDaemon(true);
			// A thread can be started only once, so a second run() on the same thread throws
			// IllegalThreadStateException.
			thread.start();
			try {
				// An interrupt ends the wait early, and the still-running thread is then flagged
				// as killed.
				thread.join(timeout);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// The thread is only flagged, never stopped, and may keep running.
			if (thread.isAlive()) {
				killed = true;
			}
		}
	}
}
