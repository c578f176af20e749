package task;

/** The notification side of a download the user asked to be told about; listener follows its job. */
public final class DownloadTask {
    public Listener listener;

    /** Attached to one download job. */
    public interface Listener {
    }
}
