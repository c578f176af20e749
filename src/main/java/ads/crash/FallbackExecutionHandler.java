/*
 * Takes tasks that a ThreadPoolExecutor refuses, logs a warning, and runs them on a second
 * executor kept in AdThreadPool, which is built on first use. The backup pool has two fixed
 * threads from the shared factory and an unbounded queue, so overflow is queued there.
 */
package ads.crash;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class FallbackExecutionHandler implements RejectedExecutionHandler {

    @Override
    public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        LogManager.withTag("ThreadPoolFactory").warn("Exceeded ThreadPoolExecutor pool size");
        // Lazily create a small backup pool for tasks the main pool rejected
        synchronized (this) {
            // Checking and creating under this handler's lock means concurrent rejections through
            // the same handler build just one backup pool.
            if (AdThreadPool.executor == null) {
                AdThreadPool.taskQueue = new LinkedBlockingQueue<>();
                // Core and maximum size are both 2, so the 60-second keep-alive never retires
                // these threads.
                AdThreadPool.executor = new ThreadPoolExecutor(2, 2, 60, TimeUnit.SECONDS, AdThreadPool.taskQueue, AdThreadPool.threadFactory);
            }
        }
        // The refusing executor passed in is not used; the task always goes to the backup pool.
        AdThreadPool.executor.execute(r);
    }
}
