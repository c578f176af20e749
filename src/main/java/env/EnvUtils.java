package env;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

/** Whether the device is ready for the app's file work: the user has unlocked it since boot. */
public final class EnvUtils {
    private EnvUtils() {
    }

    public static boolean isReady(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        return userManager == null || userManager.isUserUnlocked();
    }
}
