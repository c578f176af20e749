package app.suggest5;

/**
 * Report settings for suggestion requests, copied from main-process preferences by SugConfigInit.
 */
public final class ReportConfig {
    public static volatile boolean trackingSwitch = true;
    public static volatile int rateKb = 10;
    public static volatile int rateDsp = 100;

    private ReportConfig() {
    }
}
