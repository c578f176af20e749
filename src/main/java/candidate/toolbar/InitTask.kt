/*
 * A background Callable that does one of two jobs, chosen by taskType. Type 0 saves a toolbar
 * order passed as a List<ToolbarMenuItem> into preferences. Any other value treats the payload as
 * a Context and initializes an SDK when a preference enables it. Type 0 returns Unit and the other
 * path returns null.
 */
package candidate.toolbar

import android.content.Context
import app.App
import app.SwitchConfigs
import app.galvizo.GalviZoSDKHelper
import app.candidate.menu.ToolbarMenuItem
import app.prefs.process.PrefUtils
import report.ErrorReporter
import app.toolbar.CandidateConfigManager
import cc.galvizo.android.proxy.api.GalviZoConfig
import com.brirevel.kb.util.FlipDeviceUtil
import com.brirevel.kb.util.FoldableDeviceUtil
import java.util.concurrent.Callable

class InitTask(val payload: Any?, val taskType: Int) : Callable<Any?> {
    override fun call(): Any? {
        if (taskType == 0) {
            val menuItems = payload as List<ToolbarMenuItem>
            // Saving happens only while the custom-toolbar switch is on and the device is not a
            // flip large screen; otherwise nothing is written.
            if (SwitchConfigs.getBooleanValue("key_custom_toolbar_switch", false)) {
                val current = CandidateConfigManager.currentItems
                if (!FlipDeviceUtil.isFlipLargeScreen()) {
                    var menuIds = ""
                    // Builds a comma-joined id list. For example, ids search, split and clipboard
                    // become "search,split,clipboard," and then lose the trailing comma.
                    for ((index, item) in menuItems.withIndex()) {
                        menuIds += item.menuId + ","
                        // On foldable devices the split item's index is also stored as
                        // "index,split"; for example, split at index 1 stores "1,split".
                        if (FoldableDeviceUtil.isFoldableDevice() && item.menuId == "split") {
                            PrefUtils.putString(
                                App.getInstance(),
                                "key_toolbar_split_keyboard_position",
                                index.toString() + ",split"
                            )
                        }
                        // Having a clipboard item sets this flag to true; this path never sets it
                        // back to false.
                        if (item.menuId == "clipboard") {
                            PrefUtils.putBoolean(
                                App.getInstance(),
                                "key_should_show_convenient_clipboard",
                                true
                            )
                        }
                    }
                    // An empty list writes nothing and leaves needsReload as it was; needsReload
                    // is set only after a new config string has been stored.
                    if (menuIds.length > 0) {
                        menuIds = menuIds.substring(0, menuIds.length - 1)
                        PrefUtils.putString(
                            App.getInstance(),
                            "key_toolbar_icon_config",
                            menuIds
                        )
                        CandidateConfigManager.needsReload = true
                    }
                }
            }
            return Unit
        } else {
            val context = payload as Context
            // Any Throwable from the preference read or the SDK setup is reported and swallowed,
            // so the pool task still returns null.
            try {
                if (PrefUtils.getBoolean(
                        context,
                        "key_galvizo_sdk_enable",
                        false
                    )
                ) {
                    GalviZoConfig.Builder()
                        .setBDAdInitListener(GalviZoSDKHelper.BDAdInitListener())
                        .build(context)
                        .init()
                }
            } catch (e: Throwable) {
                ErrorReporter.report(
                    "com/brirevel/util/GalviZoSDKHelper",
                    "lambda\$init\$0",
                    e
                )
            }
            return null
        }
    }
}
