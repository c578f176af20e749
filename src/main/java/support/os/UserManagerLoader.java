/*
 * Fetches the UserManager system service from the given context.
 */
package support.os;

import android.content.Context;
import android.os.UserManager;

public final class UserManagerLoader {
    public static Object getUserManager(Context context) {
        return context.getSystemService(UserManager.class);
    }
}
