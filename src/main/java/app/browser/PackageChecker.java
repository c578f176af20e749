package app.browser;

import android.content.Context;

import app.App;

/**
 * Tells whether a suggestion scene should treat the user as new: true while this is the first run
 * after a fresh install (no earlier version was recorded at start).
 */
public final class PackageChecker {

    private PackageChecker() {
    }

    public static boolean isNewUser(Context context, String scene) {
        Context app = context.getApplicationContext();
        return app instanceof App && ((App) app).installInfo.isNewUser;
    }
}
