package common;

import android.os.CancellationSignal;
import android.os.Looper;

import java.util.concurrent.Executor;

import app.util.RunnableCallable;
import app.util.TaskExecutor;
import scheduler.TaskScheduler;
import task.CallableTask;

/**
 * Runs work on TaskExecutor's background pools, and hands results back to the main thread.
 */
public final class TaskRunner {
	public static final TaskRunner instance = new TaskRunner();
	public static final Executor BACKGROUND = TaskScheduler.normal;

	public static void post(Runnable task) {
		TaskExecutor.post(task);
	}

	public static void runOnUiThread(Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			TaskExecutor.post(task);
		}
	}

	public static void execute(Runnable task) {
		TaskExecutor.executeTask(task, false);
	}

	public void execute(Runnable task, boolean isProcess) {
		TaskExecutor.executeTask(task, isProcess);
	}

	public static void submit(Runnable task, Executor executor, CancellationSignal signal) {
		TaskScheduler.submit(new CallableTask<Object>(new RunnableCallable(task)), executor, signal);
	}
}
