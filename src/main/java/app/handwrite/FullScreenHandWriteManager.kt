/*
 * Shows a full-screen handwriting overlay in a PopupWindow at the top of the keyboard input view's
 * window. It appears only when the stored preference enables the feature and the keyboard is a
 * handwrite layout in full-screen mode. update() either creates the popup, holding a
 * FullScreenHandWriteView inside a TouchForwardLayout, or dismisses it, and then shows or hides
 * that view. popupWindow and handWriteView are shared state: update() sets them together and
 * dismissPopup() clears them together. getBottom() sizes the popup, and refreshPopup() reapplies
 * that height after layout changes.
 */
package app.handwrite

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import app.ConfigManager
import app.candidate.control.InputViewSwitcher
import app.candidate.control.KeyboardModeState
import config.AppConfig2
import ime.ImeHolder
import app.input.GlobalState
import app.keyboard.Keyboard
import app.prefs.process.PrefUtils
import report.ErrorReporter
import app.window.WindowStyler
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.brirevel.kb.util.DebugConfig
import com.brirevel.kb.util.FlipDeviceUtil
import com.brirevel.kb.util.FoldableDeviceUtil
import service.ServiceLocator

object FullScreenHandWriteManager {
    private const val TAG = "com/brirevel/kb/inputview/handwrite/FullScreenHandWriteManager"

    /**
     * Stays set from popup creation until dismissPopup(), so later update() calls can toggle its
     * visibility without rebuilding it.
     */
    @SuppressLint("StaticFieldLeak")
    @JvmField
    var handWriteView: FullScreenHandWriteView? = null

    /**
     * No second popup is created while this one is showing.
     */
    @JvmField
    var popupWindow: PopupWindow? = null

    /**
     * While true, update() returns early for any non-handwrite keyboard, leaving an existing popup
     * and view untouched.
     */
    @JvmField
    var skipUpdate = false

    @JvmStatic
    fun update(setFullScreen: Boolean, keyboard: Keyboard?) {
        if (!isEnabled()) {
            dismissPopup()
            return
        }

        // True only when full screen is requested and Keyboard.isHandwriteLayout accepts the
        // keyboard's id; the same test drives visibility below.
        val handWriteKeyboard = setFullScreen && keyboard != null && keyboard.keyboardId != null && Keyboard.isHandwriteLayout(keyboard.keyboardId)
        if (!handWriteKeyboard && skipUpdate) {
            return
        }

        if (handWriteKeyboard) {
            // A popup is created only if none is showing and the mode is not 3, or the device has
            // a flip large screen, or mode 3 runs with one-handed mode on or an unfolded foldable.
            // For example, mode 3, two-handed, folded and no flip screen gives no popup.
            if (popupWindow?.isShowing != true &&
                ((KeyboardModeState.oneHandedEnabled || FoldableDeviceUtil.isFoldableUnfolded()) && KeyboardModeState.keyboardMode == 3 ||
                    FlipDeviceUtil.isFlipLargeScreen() || KeyboardModeState.keyboardMode != 3)
            ) {
                val imeService = ImeHolder.instance.ime
                val inputView = if (ConfigManager.INSTANCE.config != null) {
                    InputViewSwitcher.instance.inputView
                } else {
                    null
                }
                // If any of these fails, nothing is created and handWriteView keeps its previous
                // value.
                if (imeService != null && imeService.isInputViewShown() && inputView != null && inputView.isAttachedToWindow && inputView.context != null) {
                    val view = FullScreenHandWriteView(inputView.context)
                    handWriteView = view
                    val containerView = TouchForwardLayout(inputView.context).apply {
                        addView(view)
                    }
                    // Read before showing; zero means the input view has not been measured, which
                    // the listener below handles.
                    val imeOpenHeight = inputView.height
                    val openHeight = getBottom()
                    // Width -1 is MATCH_PARENT; the height runs from the window top to the input
                    // view's bottom.
                    val window = PopupWindow(containerView, -1, openHeight)
                    popupWindow = window
                    window.apply {
                        // Zero turns off the popup's show and dismiss animation.
                        animationStyle = 0
                        isOutsideTouchable = true
                        setTouchInterceptor(TouchInterceptor())
                        try {
                            showAtLocation(inputView, Gravity.TOP, 0, 0)
                            if (FoldableDeviceUtil.isFoldableDevice()) {
                                if (KeyboardModeState.oneHandedEnabled) {
                                    WindowStyler.applyOneHandedStyle(this)
                                } else {
                                    WindowStyler.applyFullWidthStyle(this)
                                }
                            }
                        } catch (e: Exception) {
                            // Failures are logged and reported, and go to Crashlytics only when a
                            // crash-reporting service is registered.
                            ErrorReporter.report(TAG, "showFullHandWritePopupWindow", e)
                            DebugConfig.logException(e)
                            if (ServiceLocator.getInstance().crashReporting != null) {
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }
                    if (imeOpenHeight == 0) {
                        // The input view has not been laid out yet; resize the popup once it is
                        inputView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(
                                v: View?,
                                left: Int,
                                top: Int,
                                right: Int,
                                bottom: Int,
                                oldLeft: Int,
                                oldTop: Int,
                                oldRight: Int,
                                oldBottom: Int,
                            ) {
                                // A bounds change makes refreshPopup() recompute the height
                                // through getBottom().
                                if (v != null && left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                                    refreshPopup()
                                }
                                if (v != null) {
                                    v.removeOnLayoutChangeListener(this)
                                }
                            }
                        })
                    }
                }
            }
        } else {
            dismissPopup()
        }

        // Runs whether or not a popup was just created; after dismissPopup() handWriteView is
        // null, so nothing happens. Hiding also calls the view's reset().
        handWriteView?.let { view ->
            if (setFullScreen && keyboard != null && keyboard.keyboardId != null && Keyboard.isHandwriteLayout(keyboard.keyboardId)
            ) {
                view.keyboard = keyboard
                if (view.visibility != View.VISIBLE) {
                    view.visibility = View.VISIBLE
                }
            } else if (view.visibility != View.GONE) {
                view.visibility = View.GONE
                view.reset()
            }
        }
    }

    /**
     * Gives the input view's top offset plus its height, in window coordinates. For example, top
     * 1200 and height 800 give 2000. Returns 0 when there is no config or input view.
     */
    @JvmStatic
    fun getBottom(): Int {
        val inputView = if (ConfigManager.INSTANCE.config != null) {
            InputViewSwitcher.instance.inputView
        } else {
            null
        }
        return if (inputView != null) {
            val location = IntArray(2)
            inputView.getLocationInWindow(location)
            inputView.height + location[1]
        } else {
            0
        }
    }

    /**
     * In PopupWindow.update, -1 keeps the current width, so only the height changes. The method
     * then redraws the view and sets the content root's alpha to 1.
     */
    @JvmStatic
    fun refreshPopup() {
        try {
            popupWindow?.update(0, 0, -1, getBottom())
        } catch (e: Exception) {
            ErrorReporter.report(TAG, "showFullHandWriteView", e)
            DebugConfig.logException(e)
            if (ServiceLocator.getInstance().crashReporting != null) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        handWriteView?.let {
            it.invalidate()
        }
        popupWindow?.contentView?.rootView?.alpha = 1.0f
    }

    /**
     * Does nothing when no popup exists. Otherwise it dismisses the popup if showing and always
     * clears both references, so the next update() builds a fresh popup.
     */
    @JvmStatic
    fun dismissPopup() {
        val window = popupWindow ?: return
        if (window.isShowing) {
            try {
                popupWindow?.dismiss()
            } catch (e: Exception) {
                ErrorReporter.report(TAG, "dismissFullHandWritePopupWindow", e)
                DebugConfig.logException(e)
                if (ServiceLocator.getInstance().crashReporting != null) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }
        popupWindow = null
        handWriteView = null
    }

    /**
     * Null until isEnabled() first reads the preference; setting it back to null makes the next
     * call read the preference again.
     */
    @JvmField
    var enabledCache: Boolean? = null

    @JvmStatic
    fun isEnabled(): Boolean {
        if (enabledCache == null) {
            enabledCache = PrefUtils.getBoolean(
                GlobalState.appContext,
                "key_is_show_full_screen_hand_write",
                false,
            )
        }
        return enabledCache ?: false
    }

    /**
     * TextUtils.equals also treats a null layout safely, returning false.
     */
    @JvmStatic
    fun isFullHandWrite(): Boolean = isEnabled() && TextUtils.equals(
        AppConfig2.getCurrentLayout(),
        "full_key_handwrite",
    )

    @JvmField
    var HEIGHT_RATIO: Float = 0.5047165f
}
