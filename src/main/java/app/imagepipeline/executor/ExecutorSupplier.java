package app.imagepipeline.executor;

import java.util.concurrent.ExecutorService;

/**
 * Supplies the four executor pools the image pipeline submits its work to.
 */
public interface ExecutorSupplier {
    ExecutorService getBackgroundExecutor();

    ExecutorService getDecodeExecutor();

    ExecutorService getLightweightExecutor();

    ExecutorService getSerialExecutor();
}
