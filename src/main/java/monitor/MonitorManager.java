package monitor;

import filemonitor.FileMonitor;

/** Holds the process's monitors. */
public final class MonitorManager {
    private static final MonitorManager INSTANCE = new MonitorManager();

    public final FileMonitor fileMonitor = new FileMonitor();

    private MonitorManager() {
    }

    public static MonitorManager getInstance() {
        return INSTANCE;
    }
}
