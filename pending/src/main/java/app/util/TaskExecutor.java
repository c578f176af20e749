package app.util;

import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import scheduler.TaskScheduler;
import task.CallableTask;

@Deprecated
public final class TaskExecutor implements Executor {

	/**
	 * The number of cores plus one, capped at 16. For example, 8 cores gives 9.
	 */
	public static final int maxThreads = Math.min(Runtime.getRuntime().availableProcessors() + 1, 16);
	public static final TaskExecutor instance = new TaskExecutor();

	public static TaskExecutor getInstance() {
		return instance;
	}

	/**
	 * isProcess selects high priority, otherwise normal. A null task is accepted and does nothing.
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

	/**
	 * Submitted with the background thread priority.
	 */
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

	@Override
	public void execute(Runnable command) {
		executeTask(command, false);
	}
}
