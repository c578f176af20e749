package app.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Background work for the statistics and banner code: tasks go to TaskExecutor's pools, and
 * handler runs delayed work on one background thread.
 */
public final class BackgroundExecutor {
	public static final Handler handler;

	static {
		HandlerThread thread = new HandlerThread("background-executor");
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	private BackgroundExecutor() {
	}

	public static void execute(Runnable task) {
		TaskExecutor.executeTask(task, false);
	}

	public static void submit(Runnable task) {
		TaskExecutor.executeTask(task, false);
	}

	public static void executeHighPriority(Runnable task) {
		TaskExecutor.executeHighPriority(task);
	}
}
