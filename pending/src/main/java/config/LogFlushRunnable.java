package config;

import app.util.FileUtils;

import tasks.TaskPaths;

/**
 * Clears the log file of the given LogPrinter.
 */
public final class LogFlushRunnable implements Runnable {
    public final LogPrinter logger;

    public LogFlushRunnable(LogPrinter logger) {
        this.logger = logger;
    }

    @Override
    public final void run() {
        String relativePath = logger.path;
        // Same ".." rule as LogPrinter, so the two stay consistent.
        if (hasParentSegment(relativePath)) {
            return;
        }
        FileUtils.clearFile(TaskPaths.baseDir + relativePath);
    }

    private static boolean hasParentSegment(String relativePath) {
        if (relativePath == null) {
            return false;
        }
        for (String segment : relativePath.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }
}
