/*
 * Holds the process-wide keyboard mode (normal 1, handwrite 2, one-handed 3, floating 4) and moves
 * the keyboard between modes. switchMode compares the request with the effective mode from
 * getMode. It then tears down the current mode's controller (DragKeyboardController for handwrite,
 * FloatingController for floating, OneHandedManager for one-handed) and starts the new one.
 * refreshMode instead restores keyboardMode from preferences without calling any controller. The
 * query methods all go through getMode, which can report normal while keyboardMode still holds
 * one-handed.
 */
package app.candidate.control

import appcontext.AppContextHolder
import ime.ImeHolder
import app.keyboard.Keyboard
import app.keyboard.KeyInfo
import keyboard.KeyboardView
import app.keyboard.controls.OneHandedManager
import app.prefs.process.PrefUtils
import com.brirevel.kb.util.DebugConfig
import com.brirevel.kb.util.FlipDeviceUtil
import com.brirevel.kb.util.FoldableDeviceUtil
import com.brirevel.kb.util.SmartConnectUtil
import floating.drag.DragKeyboardController
import keyboard.floating.FloatingController

object KeyboardModeState {
    private const val KEYBOARD_MODE_NORMAL = 1
    private const val KEYBOARD_MODE_HAND_WRITE = 2
    private const val KEYBOARD_MODE_ONE_HANDED = 3
    private const val KEYBOARD_MODE_FLOATING = 4

    @JvmField
    var keepOpen: Boolean = false
    @JvmField
    var oneHandedEnabled: Boolean = false
    @JvmField
    var layoutDirty: Boolean = false
    @JvmField
    var cachedMode: Int = 0
    @JvmField
    var keyboardMode: Int = KEYBOARD_MODE_NORMAL

    @JvmStatic
    fun switchMode(mode: Int, keepSymbolMode: Boolean, keepClipboardMode: Boolean) {
        var normalizedMode: Int = mode
        // Night mode overrides any request, so switchMode(2, ...) in night mode behaves as
        // switchMode(4, ...).
        if (SmartConnectUtil.isNightMode()) {
            normalizedMode = KEYBOARD_MODE_FLOATING
        }
        // Comparing with getMode means a request equal to the effective mode is ignored. With
        // keyboardMode 3 and oneHandedEnabled true, getMode is 1, so switchMode(1, ...) leaves
        // keyboardMode at 3.
        if (normalizedMode != getMode()) {
            layoutDirty = true
            keepOpen = keepClipboardMode
            // Leave the current mode before entering the requested one
            when (normalizedMode) {
                KEYBOARD_MODE_NORMAL -> {
                    if (getMode() == KEYBOARD_MODE_HAND_WRITE) {
                        DragKeyboardController.getInstance().setEnabled(false, keepSymbolMode)
                    } else if (getMode() == KEYBOARD_MODE_FLOATING) {
                        FloatingController.instance.setActive(false)
                    } else if (getMode() != KEYBOARD_MODE_ONE_HANDED) {
                        if (OneHandedManager.isActive() && this.oneHandedEnabled) {
                            OneHandedManager.setOpened(false)
                        }
                    } else {
                        OneHandedManager.setOpened(false)
                    }
                }

                KEYBOARD_MODE_HAND_WRITE -> {
                    if (getMode() == KEYBOARD_MODE_FLOATING) {
                        FloatingController.instance.setActive(false)
                    } else if (getMode() != KEYBOARD_MODE_ONE_HANDED) {
                        if (OneHandedManager.isActive() && this.oneHandedEnabled) {
                            OneHandedManager.setOpened(false)
                        }
                    } else {
                        OneHandedManager.setOpened(false)
                    }
                    // Handwrite mode is represented by DragKeyboardController being enabled, which
                    // is also what KeyboardLayoutListener checks. keepSymbolMode is passed through
                    // both when enabling and when disabling.
                    DragKeyboardController.getInstance().setEnabled(true, keepSymbolMode)
                }

                KEYBOARD_MODE_ONE_HANDED -> {
                    if (getMode() == KEYBOARD_MODE_HAND_WRITE) {
                        DragKeyboardController.getInstance().setEnabled(false, keepSymbolMode)
                    } else if (getMode() == KEYBOARD_MODE_FLOATING) {
                        FloatingController.instance.setActive(false)
                    }
                    OneHandedManager.setOpened(true)
                }

                KEYBOARD_MODE_FLOATING -> {
                    if (getMode() == KEYBOARD_MODE_HAND_WRITE) {
                        DragKeyboardController.getInstance().setEnabled(false, keepSymbolMode)
                    } else if (getMode() != KEYBOARD_MODE_ONE_HANDED) {
                        if (OneHandedManager.isActive() && this.oneHandedEnabled) {
                            OneHandedManager.setOpened(false)
                        }
                    } else {
                        OneHandedManager.setOpened(false)
                    }
                    FloatingController.instance.setActive(true)
                }
            }
            // Stored even when no branch matched, so a value outside 1–4 is kept without touching
            // any controller.
            keyboardMode = normalizedMode
        }
    }

    @JvmStatic
    fun getMode(): Int {
        // One-handed is reported as normal when oneHandedEnabled is set or a foldable is unfolded.
        // Every mode is reported as normal on a flip large screen. keyboardMode itself is not
        // changed.
        if ((this.oneHandedEnabled || FoldableDeviceUtil.isFoldableUnfolded()) && this.keyboardMode == KEYBOARD_MODE_ONE_HANDED) {
            return KEYBOARD_MODE_NORMAL
        }
        return if (FlipDeviceUtil.isFlipLargeScreen()) KEYBOARD_MODE_NORMAL else this.keyboardMode
    }

    @JvmStatic
    fun getKeyboardRatio(): Float {
        var keyboardHeightRatio: Float = 1.0f
        // When no compact keyboard is shown the ratio stays 1.0. Only modes 2, 3 and 4 pass this
        // check, so the else branch below serves one-handed.
        if (isKeyboardShown()) {
            when (getMode()) {
                KEYBOARD_MODE_HAND_WRITE -> keyboardHeightRatio =
                    DragKeyboardController.getInstance().getScaleRatio()

                // The floating keyboard uses a fixed height ratio
                KEYBOARD_MODE_FLOATING -> keyboardHeightRatio = 0.6f

                else -> keyboardHeightRatio = OneHandedManager.model.getRatio()
            }
        }
        return keyboardHeightRatio
    }

    @JvmStatic
    fun refreshMode() {
        // Restores the mode in priority order: night mode, then the handwrite preference, then the
        // one-handed opened preference, else normal. No controller is started or stopped, and
        // layoutDirty is untouched.
        var mode: Int = KEYBOARD_MODE_NORMAL
        if (SmartConnectUtil.isNightMode()) {
            mode = KEYBOARD_MODE_FLOATING
        } else {
            val dragController = DragKeyboardController.getInstance()
            // The handwrite pref key and its default come from DragKeyboardController; a non-String key or
            // non-Boolean default throws on the casts below.
            val pair = DragKeyboardController.resolveStoredKey()
            val first = pair.first as String
            val booleanValue = pair.second as Boolean
            if (PrefUtils.getBoolean(
                    AppContextHolder.appContext,
                    first,
                    dragController.defaultFlag(booleanValue)
                )
            ) {
                mode = KEYBOARD_MODE_HAND_WRITE
            } else if (PrefUtils.getBoolean(
                    AppContextHolder.appContext,
                    "key_one_handed_keyboard_is_opened",
                    false
                )
            ) {
                mode = KEYBOARD_MODE_ONE_HANDED
            }
        }
        keyboardMode = mode
        if (DebugConfig.DEBUG) {
            getMode()
        }
    }

    @JvmStatic
    fun isFloatingMode(): Boolean {
        return getMode() == KEYBOARD_MODE_FLOATING
    }

    @JvmStatic
    fun isCompactMode(): Boolean {
        // Returns true for handwrite and one-handed, and false for normal, floating and any other
        // value.
        val mode = getMode()
        if (mode == KEYBOARD_MODE_FLOATING) {
            return false
        }
        if (!oneHandedEnabled || mode != KEYBOARD_MODE_ONE_HANDED) {
            return mode == KEYBOARD_MODE_HAND_WRITE || mode == KEYBOARD_MODE_ONE_HANDED
        }
        return false
    }

    @JvmStatic
    fun isKeyboardShown(): Boolean {
        // True for handwrite, floating and one-handed; false for normal and any value outside 1–4.
        val mode = getMode()
        if (oneHandedEnabled && mode == KEYBOARD_MODE_ONE_HANDED) {
            return false
        }
        return mode == KEYBOARD_MODE_HAND_WRITE || mode == KEYBOARD_MODE_FLOATING || mode == KEYBOARD_MODE_ONE_HANDED
    }

    @JvmStatic
    fun isHandwriteLayout(): Boolean {
        // Yields false when the current keyboard view is not a KeyboardView, has no keyboard, or
        // its keyboard has no id.
        val keyboard: Keyboard? = (ImeHolder.instance.keyboardView as? KeyboardView)?.getKeyboard()
        val keyboardId: KeyInfo? = keyboard?.keyboardId
        if (keyboardId == null) {
            return false
        }
        val layoutName = if (keyboard?.keyboardId != null) keyboard.keyboardId.layoutName else null
        // Only the two handwrite layout sets count; any other layout name, including null, gives
        // false.
        return "keyboard_layout_set_full_key_handwrite" == layoutName || "keyboard_layout_set_full_key_full_screen_handwrite" == layoutName
    }

    @JvmStatic
    fun isOneHandedEnabled(): Boolean {
        return oneHandedEnabled
    }

    @JvmStatic
    fun cacheMode() {
        // Records the effective mode, so a one-handed keyboardMode hidden by getMode is cached as
        // 1.
        cachedMode = getMode()
    }

    @JvmStatic
    fun setOneHandedEnabled(enabled: Boolean) {
        // Changes what getMode reports without calling switchMode. With keyboardMode 3, setting
        // true makes getMode return 1 while OneHandedManager is not told.
        oneHandedEnabled = enabled
    }
}
