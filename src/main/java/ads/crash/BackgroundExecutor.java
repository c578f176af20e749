/*
 * Lazily creates one shared pair of executors that use the same thread factory: a single-thread
 * pool that runs submitted tasks in order, and a one-thread scheduled pool. submit hands a task to
 * the single-thread pool. It silently drops the task when the pool is shut down or when the
 * hand-off throws.
 */
package ads.crash;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BackgroundExecutor {
    public static volatile BackgroundExecutor instance;
    public final ThreadPoolExecutor executor;
    public final ScheduledThreadPoolExecutor scheduledExecutor;

    public BackgroundExecutor() {
        ThreadFactory threadFactory = AdThreadPool.threadFactory;
        // Because the queue is unbounded, tasks wait instead of being refused while the pool runs.
        // With core timeout on, the one thread exits after 60 idle seconds and starts again on the
        // next task.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), threadFactory);
        pool.setRejectedExecutionHandler(AdThreadPool.rejectedHandler);
        pool.allowCoreThreadTimeOut(true);
        this.executor = pool;
        this.scheduledExecutor = new ScheduledThreadPoolExecutor(1, threadFactory);
    }

    public static BackgroundExecutor getInstance() {
        // Double-checked locking; the volatile field makes the finished instance visible to other
        // threads.
        if (instance == null) {
            synchronized (BackgroundExecutor.class) {
                if (instance == null) {
                    instance = new BackgroundExecutor();
                }
            }
        }
        return instance;
    }

    public final void submit(BackgroundTask task) {
        ThreadPoolExecutor pool = this.executor;
        if (pool == null || pool.isShutdown()) {
            return;
        }
        try {
            System.currentTimeMillis();
            ThreadPoolExecutor current = this.executor;
            if (current == null || current.isShutdown()) {
                return;
            }
            this.executor.execute(task);
        } catch (Throwable ignored) {
        }
    }
}
