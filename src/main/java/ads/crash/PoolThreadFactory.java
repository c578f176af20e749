/*
 * Creates threads named with a running number starting at 1, and gives each a CrashLogger so
 * uncaught failures get logged.
 */
package ads.crash;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class PoolThreadFactory implements ThreadFactory {
    public final AtomicInteger threadCount = new AtomicInteger(1);

    @Override
    public final Thread newThread(Runnable r) {
        // getAndIncrement keeps numbers unique across concurrent calls: the first thread is
        // MobAds-p-1, the next MobAds-p-2.
        Thread t = new Thread(r, "MobAds-p-" + threadCount.getAndIncrement());
        t.setUncaughtExceptionHandler(new CrashLogger());
        return t;
    }
}
