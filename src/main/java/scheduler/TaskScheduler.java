package scheduler;

import android.os.CancellationSignal;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import task.CallableTask;

/**
 * The background pools that CallableTasks are submitted to; a task runs on the given pool
 * unless its cancellation signal is already cancelled.
 */
public final class TaskScheduler {
	private static final int THREADS = Math.min(Runtime.getRuntime().availableProcessors() + 1, 16);

	public static final ExecutorService normal = newPool("task-normal", THREADS, Thread.NORM_PRIORITY);
	public static final ExecutorService highPriority = newPool("task-high", THREADS, Thread.MAX_PRIORITY);
	public static final Executor EXECUTOR = normal;
	public static final Executor defaultExecutor = normal;

	private TaskScheduler() {
	}

	private static ExecutorService newPool(final String name, int threads, final int priority) {
		final AtomicInteger count = new AtomicInteger();
		ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), r -> {
					Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
					thread.setPriority(priority);
					return thread;
				});
		pool.allowCoreThreadTimeOut(true);
		return pool;
	}

	public static <T> CallableTask<T> submit(CallableTask<T> task, Executor executor, CancellationSignal signal) {
		if (signal != null && signal.isCanceled()) {
			task.cancel(false);
			return task;
		}
		(executor == null ? defaultExecutor : executor).execute(task);
		return task;
	}

	public static <T> CallableTask<T> submit(CallableTask<T> task) {
		return submit(task, defaultExecutor, null);
	}

	public static <T> CallableTask<T> call(CallableTask<T> task, Executor executor, CancellationSignal signal) {
		return submit(task, executor, signal);
	}

	public static <T> CallableTask<T> execute(CallableTask<T> task, Executor executor, CancellationSignal signal) {
		return submit(task, executor, signal);
	}

	public static <T> CallableTask<T> execute(CallableTask<T> task) {
		return submit(task);
	}
}
