package filemonitor;

/** The file monitor's state: whether monitoring is switched on (null until read from key_file_monitor_is_open). */
public final class FileMonitor {
    public Boolean isOpen;
}
