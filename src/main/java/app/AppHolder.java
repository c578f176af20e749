package app;

import android.app.Application;

public final class AppHolder {
    public static Application application = null;
    public static String uidFilePath = ".preff/._u_i_d_f_k";
    public static boolean enabled = false;
    public static boolean active = false;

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
