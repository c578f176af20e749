package task;

import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * A Callable wrapped as a runnable future that runs at the given thread priority
 * (an android.os.Process THREAD_PRIORITY_* value), then restores the worker's priority.
 */
public class CallableTask<T> extends FutureTask<T> {
	public final int priority;

	public CallableTask(Callable<T> callable) {
		this(callable, Process.THREAD_PRIORITY_DEFAULT);
	}

	public CallableTask(Callable<T> callable, int priority) {
		super(callable);
		this.priority = priority;
	}

	@Override
	public void run() {
		int tid = Process.myTid();
		int previous = Process.getThreadPriority(tid);
		Process.setThreadPriority(priority);
		try {
			super.run();
		} finally {
			Process.setThreadPriority(previous);
		}
	}
}
