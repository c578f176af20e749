package app.loader;

/** What the skin loaders remember across calls. */
public final class LoaderConfig {
    /** The skin id last added to the local skin table, so the same id is not added twice in a row. */
    public static String lastSkinId;

    private LoaderConfig() {
    }
}
