package app.imagepipeline.executor;

import java.util.concurrent.ThreadFactory;

public final class PriorityThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(final Runnable runnable) {
        return new Thread(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                // Priority is set inside the new thread because setThreadPriority(int) applies to
                // the calling thread. Failures are ignored so
                // the task still runs.
                try {
                    PriorityThreadFactory.this.getClass();
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                } catch (Throwable unused) {
                }
                runnable.run();
            }
        });
    }
}
