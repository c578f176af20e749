package md;

/** A downloadable item as a list shows it: its key, switch, name, version, where it lives and how it is labelled. */
public interface DownloadItem {
    String getKey();

    boolean isEnabled();

    String getName();

    int getVersion();

    String getPath();

    String getUrl();

    int getType();

    String getLabel();

    String getDescription();
}
