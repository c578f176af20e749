package constants;

/** Constants of the suggestion module. */
public final class AppConstants {
    public static final String tag = "Minovik";
    /** The least time between two fetches of the advertiser data, in milliseconds. */
    public static final long updateInterval = 6 * 60 * 60 * 1000L;

    private AppConstants() {
    }
}
