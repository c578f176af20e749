package boot;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.UserManager;

import app.App;
import app.AppHolder;

/**
 * Registered by the application at start for boot and unlock: once the user unlocks, the app
 * leaves direct-boot mode and uses its credential-protected storage again.
 */
public final class BootReceiver extends App.AppReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        boolean locked = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && userManager != null && !userManager.isUserUnlocked();
        App.deviceProtected = locked;
        AppHolder.useDeviceProtectedStorage = locked;
    }
}
