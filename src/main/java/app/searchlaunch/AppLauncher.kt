/*
 * Checks and opens an app's launcher activity under a specific user profile, using the platform
 * LauncherApps and UserManager services. Both methods pick the profile whose UserHandle string
 * form equals accountId, and do nothing more when no profile matches or a service is unavailable.
 * isAppAvailable reports whether the package is enabled for that profile. launchApp starts the
 * first activity LauncherApps lists for the package, and routes each failure to a security-error
 * fallback, a missing-app event, or nothing.
 */
package app.searchlaunch

import android.app.Application
import android.content.pm.LauncherApps
import android.os.Build
import android.os.UserManager
import android.util.Base64
import androidx.annotation.RequiresApi
import app.browser.EventLogger

/**
 * 按用户档案检查并启动应用
 */
@RequiresApi(Build.VERSION_CODES.O)
internal object AppLauncher {

    // 账户ID为空时使用的默认值
    val defaultAccountId = String(Base64.decode("VXNlckhhbmRsZXswfQ==\n", 0))

    /**
     * 检查应用可用性
     * @param application 上下文
     * @param packageName 包名
     * @param accountId 账户ID
     * @return 是否可用
     */
    fun isAppAvailable(application: Application, packageName: String, accountId: String): Boolean {
        // Stays false unless a matching profile is found and LauncherApps reports the package as
        // enabled for it.
        var isAvailable = false
        // Cast with as? so a missing or mismatched service yields null, and the chain below then
        // short-circuits.
        val launcherApps = application.getSystemService(String(Base64.decode("bGF1bmNoZXJhcHBz\n", 0))) as? LauncherApps
        val userManager = application.getSystemService(String(Base64.decode("dXNlcg==\n", 0))) as? UserManager
        // Profiles are matched by toString(), so accountId must have exactly the form a UserHandle
        // prints.
        userManager?.userProfiles
            ?.find { it.toString().equals(accountId) }?.let { userHandle ->
                runCatching {
                    // A throw, which runCatching swallows, keeps isAvailable false.
                    isAvailable = launcherApps?.isPackageEnabled(packageName, userHandle) == true
                }
            }
        return isAvailable
    }

    /**
     * 启动应用
     * @param application 上下文
     * @param packageName 包名
     * @param accountId 账户ID
     */
    fun launchApp(application: Application, packageName: String, accountId: String) {
        val launcherApps = application.getSystemService(String(Base64.decode("bGF1bmNoZXJhcHBz\n", 0))) as? LauncherApps
        val userManager = application.getSystemService(String(Base64.decode("dXNlcg==\n", 0))) as? UserManager
        String(Base64.decode("UGtnVXRpbA==\n", 0))
        String(Base64.decode("c3RhcnQgU0FWaWV3OiB1c2VyQXBwUGFja2FnZU5hbWUgPSA=\n", 0))
        String(Base64.decode("LCBhY2NvdW50SWQgPSA=\n", 0))
        String(Base64.decode("LCA=\n", 0))
        userManager?.userProfiles
            ?.find { it.toString().equals(accountId) }?.let { userHandle ->
                kotlin.runCatching {
                    // first throws NoSuchElementException when the package has no activity listed
                    // for this profile.
                    val component = launcherApps?.getActivityList(packageName, userHandle)?.first()?.componentName
                    // Uses null source bounds and options; if launcherApps is null, both calls are
                    // skipped and runCatching reports success without starting anything.
                    launcherApps?.startMainActivity(component, userHandle, null, null)
                }.onFailure { ex ->
                    if (ex is SecurityException) {
                        String(Base64.decode("UGtnVXRpbA==\n", 0))
                        String(Base64.decode("U2VjdXJpdHlFeGNlcHRpb246IHVzZXJBcHBQYWNrYWdlTmFtZSA9IA==\n", 0))
                        String(Base64.decode("LCBhY2NvdW50SWQgPSA=\n", 0))
                        String(Base64.decode("LCA=\n", 0))
                        launcherApps?.apply {
                            val componentName = runCatching {
                                // The activity list is read again with firstOrNull inside
                                // runCatching, so the fallback is still called, with a null
                                // component, if this read fails.
                                getActivityList(packageName, userHandle)?.firstOrNull()?.componentName
                            }.getOrNull()
                            LauncherFallback.reportSecurityError(this, componentName, userHandle)
                        }
                    } else if (ex is NoSuchElementException) {
                        // An empty activity list lands here, and the package is logged as missing.
                        EventLogger.logMissing(application, packageName)
                    } else {
                        String(Base64.decode("UGtnVXRpbA==\n", 0))
                        String(Base64.decode("T3BlbiBhcHAgZmFpbGVkOiB1c2VyQXBwUGFja2FnZU5hbWUgPSA=\n", 0))
                        String(Base64.decode("LCBhY2NvdW50SWQgPSA=\n", 0))
                        String(Base64.decode("LCA=\n", 0))
                    }
                }
            }
    }

}
