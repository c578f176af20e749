package md;

/** The fields of a downloadable item that the server's reply fills in. */
public class DownloadItemFields {
    public boolean enabled;
    public String name;
    public int version;
    public String path;
    public String url;
    public String label;
    public String description;

    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }
}
