package com.daldelin.ypos.usdk.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs socket work off the caller's thread, one task at a time in submission order.
 */
public class Z32ThreadPool {
	/**
	 * A single worker thread runs every task, so two socket exchanges never overlap.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public Future<?> submit(Runnable task) {
		return executor.submit(task);
	}
}
