/*
 * Reports whether the current user is unlocked. Platforms below API 24, which have no such check,
 * always count as unlocked.
 */
package support.os;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

import androidx.annotation.NonNull;

public final class UserUnlockChecker {
    public static boolean isUserUnlocked(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return ((UserManager) UserManagerLoader.getUserManager(context)).isUserUnlocked();
        }
        return true;
    }
}
