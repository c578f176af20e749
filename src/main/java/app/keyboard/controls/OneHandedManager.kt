/*
 * Keeps process-wide one-handed keyboard state: a mutable model, an opened flag, one listener and
 * a list of observers. updateModel patches only the fields it is given, and reportModel stamps the
 * display density and screen width before handing a JSON snapshot to a background task. setOpened
 * stores the flag in memory and in preferences, then registers a one-shot theme listener and
 * reapplies the current theme. The listener and the observers are notified only when that theme
 * change is reported back.
 */
package app.keyboard.controls

import app.ConfigManager
import app.candidate.control.InputViewSwitcher
import app.candidate.control.KeyboardHeightManager
import app.input.GlobalState
import app.input.ImeViewController
import app.prefs.process.PrefUtils
import app.theme.ThemeConfig
import app.theme.ThemeListener
import app.theme.ThemeManager
import app.util.DensityUtil
import com.google.gson.Gson
import com.brirevel.kb.LatinIME
import com.brirevel.kb.inputview.onehanded.OneHandedKbdModel
import helper.ImeInputHelper
import ime.ImeHolder
import app.util.TaskExecutor

object OneHandedManager {

    @JvmField
    val model = OneHandedKbdModel()
    @JvmField
    var listener: OneHandedState? = null
    @JvmField
    var opened = false
    @JvmField
    var pendingUpdate = false
    @JvmField
    var animating = false
    @JvmField
    val observers = ArrayList<OneHandedObserver>()

    /**
     * 全局状态已启用且单手模式已打开
     */
    fun isActive() = GlobalState.isEnabled() && opened


    fun reportModel() {
        val density = GlobalState.appContext.resources.displayMetrics.density
        model.density = density
        model.screenWidth = DensityUtil.getRealWidth()
        // The model is serialized here, so later changes to it do not alter the snapshot handed to
        // the task.
        TaskExecutor.submit(SaveOneHandedStatusTask(Gson().toJson(model)))
    }

    fun setOpened(opened: Boolean) {
        this.opened = opened
        PrefUtils.saveBoolean(GlobalState.appContext, "key_one_handed_keyboard_is_opened", opened)
        ThemeManager.getInstance().addThemeListener(object : ThemeListener {
            override fun onThemeChanged(theme: ThemeConfig) {
                // The listener removes itself first, so each setOpened call handles exactly one
                // theme change.
                ThemeManager.getInstance().removeThemeListener(this)
                KeyboardHeightManager.markDirty()
                KeyboardHeightManager.clearHeightOverride()
                // 输入视图和编辑框都存在时重启输入视图
                if (ImeHolder.instance.inputView != null && ImeViewController.getCurrentEditorInfo() != null) {
                    // 配置必须是 ImeInputHelper
                    ConfigManager.INSTANCE.config as ImeInputHelper
                    val ime: LatinIME? = InputViewSwitcher.instance.ime
                    ime?.restartInputView()
                }
                // This reads the current flag, not the setOpened argument. If setOpened(true) and
                // then setOpened(false) are both called before the callbacks run, both callbacks
                // report closed.
                if (OneHandedManager.opened) {
                    listener?.onOpened()
                } else {
                    listener?.onClosed()
                }
                for (observer in observers) {
                    observer.onOneHandedChanged(OneHandedManager.opened)
                }
            }

        }, false)
        // The listener above runs only when ThemeManager reports a theme change after this call.
        ThemeManager.getInstance().applyCurrentTheme(GlobalState.appContext)
    }

    /**
     * A null argument leaves its field unchanged. For example, ActionClickListener passes transX,
     * bottomTransY and ratio, so isKbdLeft keeps its value.
     */
    fun updateModel(transX: Int? = null, bottomTransY: Int? = null, ratio: Float? = null, kbdLeft: Boolean? = null) {

        transX?.let { model.transX = it }
        bottomTransY?.let { model.setBottomTransY(it, true) }
        ratio?.let { model.ratio = it }
        kbdLeft?.let { model.isKbdLeft = it }
    }
}
