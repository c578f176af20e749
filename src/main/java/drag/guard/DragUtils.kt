/*
 * Answers whether a drag may begin from a view. The result is true unless the current theme is
 * CustomZipTheme and the view sits under a CandidateContainer, and only the nearest such ancestor
 * is checked. There, a foldable device with neither keyboard nor floating dragging enabled blocks
 * the drag when one-handed mode is on or the layout is not a pad layout. A skin provider whose
 * isBlocked is true blocks it as well.
 */
package drag.guard

import android.view.View
import android.view.ViewParent
import floating.drag.DragKeyboardController
import com.brirevel.kb.util.FoldableDeviceUtil
import keyboard.floating.FloatingController
import app.candidate.control.KeyboardModeState
import router.AppRouterHolder
import service.ServiceLocator
import app.theme.CustomZipTheme
import app.theme.ThemeManager
import com.brirevel.kb.inputview.candidate.CandidateContainer

/**
 * 拖拽检查工具类
 */
object DragUtils {

    /**
     * 检查是否允许开始拖拽（根据皮肤状态）。
     * 当前皮肤为 CustomZipTheme 且 view 位于候选容器内时，按设备与配置状态判断。
     */
    @JvmStatic
    fun canStartDrag(view: View): Boolean {
        val theme = ThemeManager.getInstance().currentTheme
        if (theme is CustomZipTheme) {
            var parent: ViewParent? = view.getParent()
            while (parent != null) {
                if (parent is CandidateContainer) {
                    if (FoldableDeviceUtil.isFoldableDevice() &&
                        !DragKeyboardController.getInstance().isEnabled &&
                        !FloatingController.instance.isDraggable() &&
                        (KeyboardModeState.oneHandedEnabled || !FoldableDeviceUtil.isPadLayout())
                    ) {
                        return false
                    }
                    if ((ServiceLocator.getInstance().skinProvider as AppRouterHolder).isBlocked) {
                        return false
                    }
                    break
                }
                parent = parent.getParent()
            }
        }
        return true
    }
}
