/*
 * Lazily creates one shared executor whose cached pool starts threads as needed and reuses idle
 * ones. getInstance is synchronized, so concurrent first calls get the same instance.
 */
package com.example.zwjxt.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局后台线程池
 */
public class DefaultThreadPool {

	private static DefaultThreadPool instance;
	private ExecutorService executor = Executors.newCachedThreadPool();

	public static synchronized DefaultThreadPool getInstance() {
		if (instance == null) {
			instance = new DefaultThreadPool();
		}
		return instance;
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
