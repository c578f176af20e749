package app;

import android.app.Application;

public final class AppHolder {
    public static Application application = null;
    public static String uidFilePath = ".preff/._u_i_d_f_k";
    public static boolean enabled = false;
    public static boolean active = false;
    /** Cache strings go through PreffMultiCache instead of the preference provider. */
    public static boolean useMultiCache;
    /** One-handed status goes to the process prefs store instead of SharedPrefs. */
    public static boolean useProcessPrefs;
    /** Cache reads use device-protected storage; set at start while the user is still locked. */
    public static boolean useDeviceProtectedStorage;
    /** Set at start: this process is the app's main process. */
    public static boolean isMainProcess;
    /** Incognito mode switches the keyboard to the black theme. */
    public static boolean incognitoThemeEnabled = true;

    /**
     * Ends the process when application is unset, so it never returns null.
     */
    public static Application getApplication() {
        if (application == null) {
            System.exit(0);
        }
        return application;
    }
}
