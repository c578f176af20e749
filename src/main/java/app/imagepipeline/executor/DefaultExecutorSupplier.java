package app.imagepipeline.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DefaultExecutorSupplier implements ExecutorSupplier {
    public final ExecutorService lightweightExecutor;
    public final ExecutorService decodeExecutor;
    public final ExecutorService backgroundExecutor;
    public final ExecutorService serialExecutor;

    /**
     * poolSize sets the decode and background pool sizes and must be at least 1, or newFixedThreadPool
     * throws. Only the lightweight pool uses default normal-priority threads. The one-thread
     * serial pool runs tasks in submission order.
     */
    public DefaultExecutorSupplier(int poolSize) {
        PriorityThreadFactory priorityThreadFactory = new PriorityThreadFactory();
        this.lightweightExecutor = Executors.newFixedThreadPool(2);
        this.decodeExecutor = Executors.newFixedThreadPool(poolSize, priorityThreadFactory);
        this.backgroundExecutor = Executors.newFixedThreadPool(poolSize, priorityThreadFactory);
        this.serialExecutor = Executors.newFixedThreadPool(1, priorityThreadFactory);
    }

    @Override
    public final ExecutorService getBackgroundExecutor() {
        return this.backgroundExecutor;
    }

    @Override
    public final ExecutorService getDecodeExecutor() {
        return this.decodeExecutor;
    }

    @Override
    public final ExecutorService getLightweightExecutor() {
        return this.lightweightExecutor;
    }

    @Override
    public final ExecutorService getSerialExecutor() {
        return this.serialExecutor;
    }
}
