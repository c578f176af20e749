package app.searchlaunch

import android.content.ComponentName
import android.content.pm.LauncherApps
import android.os.UserHandle
import report.ErrorReporter

/** An app of another profile that may not be opened from here: its details screen opens instead, and the refusal is recorded. */
internal object LauncherFallback {
    fun reportSecurityError(launcherApps: LauncherApps, component: ComponentName?, user: UserHandle) {
        ErrorReporter.report("app/searchlaunch/AppLauncher", "launchApp", SecurityException(component.toString()))
        if (component != null) {
            launcherApps.startAppDetailsActivity(component, user, null, null)
        }
    }
}
