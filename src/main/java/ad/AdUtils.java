package ad;

/** The ad SDK's shared helper, one per process, created on first use. */
public final class AdUtils {
    private static volatile AdUtils instance;

    private AdUtils() {
    }

    public static AdUtils getInstance() {
        if (instance == null) {
            synchronized (AdUtils.class) {
                if (instance == null) {
                    instance = new AdUtils();
                }
            }
        }
        return instance;
    }
}
