package app;

import android.app.Application;

import app.prefs.process.PrefUtils;

import com.google.gson.Gson;
import com.brirevel.kb.bean.AppConfig;

import keys.PrefKeys;

import report.ErrorReporter;

public final class AppConfigHolder {

    public static Application application;
    public static int versionCode;
    public static String channel;
    public static String buildType;
    public static AppConfig appConfig;
    public static boolean enabled;
    public static boolean active;
    /** The installed version's name (PackageInfo.versionName), set at start. */
    public static String versionName;
    /** The push channel, set at start. */
    public static String flagG;
    /** Whether the user confirmed data collection (key_data_collection_dialog_has_confirm). */
    public static boolean dataCollectionConfirmed;
    /** Set once the application finished its start-up. */
    public static boolean isInitialized;
    /** Start/end times of performance events are recorded (EventStatistic). */
    public static boolean eventStatisticEnabled;
    /** Crash reporting is set up; activities then apply key_crash_report_switch. */
    public static boolean crashlyticsReady;
    /** The build's product (flavor), sent as the e= parameter of operation requests; set at start. */
    public static String edition;
    /** KeyDetector may correct the geometric key pick. */
    public static boolean keyCorrectionEnabled;

    /**
     * Ends the process when application is unset, so it never returns null.
     */
    public static Application getApplication() {
        if (application == null) {
            System.exit(0);
        }
        return application;
    }

    /**
     * Afterwards appConfig is never null. Stored text that fails to parse is reported, and stored
     * JSON "null" yields a new default AppConfig.
     */
    public static void loadAppConfig() {
        Application application = AppConfigHolder.application;
        String defaultName = PrefUtils.defaultName;
        String configJson = PrefUtils.getString(application, PrefKeys.prefFile, "app_config", null);
        if (configJson != null) {
            Gson gson = new Gson();
            try {
                // On an exception appConfig keeps any earlier value.
                appConfig = gson.fromJson(configJson, AppConfig.class);
            } catch (Exception e) {
                ErrorReporter.report("com/brirevel/kb/CommomApplication", "initAppConfig", e);
                e.toString();
            }
        }
        if (appConfig == null) {
            appConfig = new AppConfig();
        }
        dataCollectionConfirmed = PrefUtils.getBoolean(application, "key_data_collection_dialog_has_confirm", false);
    }
}
