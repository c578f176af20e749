package app.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.File;

/**
 * Which of the app's processes the code runs in: the main process carries the package name, the
 * others "package:suffix" (push, skin).
 */
public final class FeatureSwitchChecker {

    private static String processName;

    private FeatureSwitchChecker() {
    }

    /** True when running in the process named by suffix; a null or empty suffix means the main process. */
    public static boolean isInProcess(Context context, String suffix) {
        String expected = TextUtils.isEmpty(suffix) ? context.getPackageName() : context.getPackageName() + ":" + suffix;
        return expected.equals(getCurrentProcessName(context));
    }

    public static boolean isEnabled(Context context, String suffix) {
        return isInProcess(context, suffix);
    }

    public static boolean check(Context context, String suffix) {
        return isInProcess(context, suffix);
    }

    public static synchronized String getCurrentProcessName(Context context) {
        if (processName == null) {
            String name = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
            if (TextUtils.isEmpty(name)) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null && am.getRunningAppProcesses() != null) {
                    for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                        if (info.pid == Process.myPid()) {
                            name = info.processName;
                        }
                    }
                }
            }
            processName = TextUtils.isEmpty(name) ? context.getPackageName() : name;
        }
        return processName;
    }

    /** The name of this process's log: "main" in the main process, else the process suffix ("skin"). */
    public static String getLogFileName(Context context) {
        String name = getCurrentProcessName(context);
        int colon = name.indexOf(':');
        return colon < 0 ? "main" : name.substring(colon + 1);
    }

    /** Below this many free bytes the storage counts as low. */
    private static final long LOW_STORAGE_BYTES = 50L * 1024 * 1024;

    /** True when the volume holding dir (the app's files dir when null) has little free space. */
    public static boolean isLowStorage(Context context, File dir) {
        File target = dir != null ? dir : context.getFilesDir();
        return target != null && target.getUsableSpace() < LOW_STORAGE_BYTES;
    }
}
