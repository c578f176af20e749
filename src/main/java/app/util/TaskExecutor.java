/*
 * Static facade that hands Runnables and Callables to TaskScheduler wrapped in CallableTask, and
 * posts work to the main thread. executeTask picks the highPriority or normal pool from its flag;
 * execute and executeAsync go through it, while executeHighPriority and submit use TaskScheduler's
 * single-argument submit. The executor fields all alias TaskScheduler.normal, apart from
 * singleThreadPool, which is its own single-thread executor.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import scheduler.TaskScheduler;
import task.CallableTask;

@Deprecated
public final class TaskExecutor {

	/**
	 * Available cores plus one, capped at 16: 8 cores give 9, 20 cores give 16.
	 */
	public static final int maxThreads = Math.min(Runtime.getRuntime().availableProcessors() + 1, 16);
	public static final TaskExecutor instance = new TaskExecutor();
	/**
	 * The same object as instance, under a second name.
	 */
	public static final TaskExecutor INSTANCE = instance;
	/** The pools tasks run on: callers hand these to code that takes a plain Executor. */
	public static final Executor executor = TaskScheduler.normal;
	public static final Executor BACKGROUND_EXECUTOR = TaskScheduler.normal;
	public static final ExecutorService pool = TaskScheduler.normal;
	public static final ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();
	private static Handler mainHandler;

	public static TaskExecutor getInstance() {
		return instance;
	}

	/**
	 * true selects TaskScheduler.highPriority; a null task is still submitted and does nothing
	 * when it runs.
	 */
	public static void executeTask(final Runnable task, boolean isProcess) {
		CallableTask<Object> priority = new CallableTask<Object>(new Callable<Object>() {
			@Override
			public Object call() {
				if (task != null) {
					task.run();
				}
				return null;
			}
		});
		TaskScheduler.submit(priority, isProcess ? TaskScheduler.highPriority : TaskScheduler.normal, null);
	}

	public static void executeHighPriority(final Runnable task) {
		CallableTask<Object> priority = new CallableTask<Object>(new Callable<Object>() {
			@Override
			public Object call() {
				if (task != null) {
					task.run();
				}
				return null;
			}
		}, Process.THREAD_PRIORITY_BACKGROUND);
		TaskScheduler.submit(priority);
	}

	public static void execute(Runnable command) {
		executeTask(command, false);
	}

	public static void execute(Runnable command, boolean isProcess) {
		executeTask(command, isProcess);
	}

	public static void executeAsync(Runnable command) {
		executeTask(command, false);
	}

	/**
	 * Instance method doing the same as executeHighPriority.
	 */
	public void submitTaskHigh(Runnable command) {
		executeHighPriority(command);
	}

	public static <T> Future<T> submit(Callable<T> callable) {
		return TaskScheduler.submit(new CallableTask<T>(callable));
	}

	/**
	 * Posts the task to the main thread; it runs there after the current message.
	 */
	public static synchronized void post(Runnable task) {
		// Created on first post; the method lock keeps two concurrent first calls from making two
		// handlers.
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		mainHandler.post(task);
	}
}
