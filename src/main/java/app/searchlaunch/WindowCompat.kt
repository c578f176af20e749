package app.searchlaunch

import android.widget.PopupWindow

/** Window settings of the popups shown over the keyboard. */
object WindowCompat {
    /** The popup takes no focus and no input method, so typing stays with the keyboard's editor. */
    @JvmStatic
    fun configurePopupWindow(window: PopupWindow) {
        window.isFocusable = false
        window.isOutsideTouchable = false
        window.inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
    }
}
