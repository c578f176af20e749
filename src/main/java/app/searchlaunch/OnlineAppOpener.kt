/*
 * Opens an online app result. It reuses the package's latest stored click id or creates a new one,
 * writes it into a copy of the app, and passes that copy to PrimaryReporter. If reporting throws,
 * the app is opened through AppLauncher instead. Either way, the package's stored click ids are
 * cleared afterwards.
 */
package app.searchlaunch

import android.os.Build
import androidx.annotation.RequiresApi
import app.browser.EventLogger
import com.minovik.business.MinovikContext
import com.brirevel.kb.inputview.valmevo.globalsearch.data.OnlineApp
import reporter.PrimaryReporter

@RequiresApi(Build.VERSION_CODES.O)
internal object OnlineAppOpener {
    private val primaryReporter = PrimaryReporter()

    fun openOnlineApp(onlineApp: OnlineApp, entranceTag: String) {
        // 点击事件上报所需字段逻辑
        var randomId = ClickTrackingHelper.clickIdsByPkg[onlineApp.pkg]?.run { lastOrNull() }
        if (randomId == null) {
            randomId = ClickTrackingHelper.generateClickId()
        }
        // 点击事件上报所需字段
        var clickedApp = ClickTrackingHelper.appendClickIds(onlineApp, randomId)
        try {
            primaryReporter.report(clickedApp, entranceTag)
        } catch (e: Exception) {
            // report opens the app itself; an app it cannot open (another profile, no launcher
            // screen) throws there and is opened here through AppLauncher instead.
            onlineApp.launchApp(entranceTag)
        }
        // Clearing runs after both paths, so the next open of this package generates a fresh id.
        clickedApp.pkg.also { ClickTrackingHelper.clickIdsByPkg[it]?.clear() }
    }

    // 功能：如何拉起三方 app
    private fun OnlineApp.launchApp(entranceTag: String) {
        // An empty accountId falls back to AppLauncher.defaultAccountId, which isAppAvailable then
        // matches against each profile's string form.
        val accountId = accountId.takeIf { it.isNotEmpty()?: false } ?: AppLauncher.defaultAccountId
        if (pkg.isNotEmpty()?: false) {
            if (AppLauncher.isAppAvailable(MinovikContext.application, pkg, accountId)) {
                AppLauncher.launchApp(MinovikContext.application, pkg, accountId)
            } else {
                EventLogger.logMissing(MinovikContext.application, pkg)
            }
        }
    }

}
