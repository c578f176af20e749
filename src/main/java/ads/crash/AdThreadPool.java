/*
 * Static state shared by the rejection fallback: one rejection handler, one thread factory, and a
 * backup executor and queue that start out null.
 */
package ads.crash;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

public final class AdThreadPool {
    public static final FallbackExecutionHandler rejectedHandler = new FallbackExecutionHandler();
    public static final PoolThreadFactory threadFactory = new PoolThreadFactory();
    /**
     * Stays null until the first rejected task, when FallbackExecutionHandler creates it along
     * with taskQueue.
     */
    public static ThreadPoolExecutor executor;
    public static LinkedBlockingQueue<Runnable> taskQueue;
}
