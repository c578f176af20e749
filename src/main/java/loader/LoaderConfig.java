package loader;

/** What a dictionary loader was set up from: the settings holder its receivers read the locale options of. */
public final class LoaderConfig {
    public final Object source;

    public LoaderConfig(Object source) {
        this.source = source;
    }
}
