package reporter

import android.content.ActivityNotFoundException
import android.content.Intent
import app.net.HttpClient
import app.searchlaunch.AppLauncher
import app.util.TaskExecutor
import com.brirevel.kb.inputview.valmevo.globalsearch.data.OnlineApp
import com.minovik.business.MinovikContext

/**
 * Opens a found app in the main profile and reports the click: the app's click urls (with the
 * click id filled in) are called off the main thread. An app of another profile, or one without a
 * launcher screen here, throws, and the caller opens it through LauncherApps instead.
 */
class PrimaryReporter {
    /** entranceTag names where the app was found (the suggestion row's source). */
    fun report(app: OnlineApp, entranceTag: String) {
        val context = MinovikContext.application
        if (app.accountId.isNotEmpty() && app.accountId != AppLauncher.defaultAccountId) {
            throw ActivityNotFoundException(app.pkg)
        }
        val intent = context.packageManager.getLaunchIntentForPackage(app.pkg) ?: throw ActivityNotFoundException(app.pkg)
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        val urls = app.clickUrls
        TaskExecutor.execute { urls.forEach { HttpClient.get(it) } }
    }
}
