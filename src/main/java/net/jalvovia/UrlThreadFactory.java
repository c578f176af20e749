package net.jalvovia;

import java.util.concurrent.ThreadFactory;

/**
 * Creates the dispatcher pool's threads, each with the same fixed name and each marked non-daemon
 * by the constructor's settings.
 */
public final class UrlThreadFactory implements ThreadFactory {
    public final String threadName;
    public final boolean daemon;

    public UrlThreadFactory() {
        this.threadName = "MobAds URL Dispatcher";
        this.daemon = false;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, threadName);
        thread.setDaemon(daemon);
        return thread;
    }
}
