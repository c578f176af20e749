/*
 * Builds a short-lived tip dialog as wide as the screen and as tall as the keyboard, sits it at
 * the bottom, and attaches it to the input view's window. createDialog inflates and skins the
 * banner and sends a tap anywhere on the content to DismissClickListener. It then sets up the
 * window and, as its last step, stores the dialog in dialogRef. The overridden show posts
 * dismissTask three seconds later, and that task reads dialogRef only when it runs.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.inputmethodservice.InputMethodService
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import com.config.AppFlavorConfig
import com.brirevel.kb.R
import com.brirevel.kb.util.CandidateViewUtils
import service.ServiceLocator
import app.util.DensityUtil
import router.AppRouterHolder
import app.App
import app.candidate.control.InputViewSwitcher
import app.candidate.control.KeyboardHeightManager
import java.lang.ref.WeakReference

class EmojiRowTipDialog(context: InputMethodService) : BaseDialogController() {

    /**
     * Resolves the dialog at run time; if dialogRef is null or its dialog was collected, the
     * posted task does nothing.
     */
    val dismissTask = Runnable { dialogRef?.get()?.dismiss() }

    /**
     * Weak, so neither the delayed task nor this controller holds the dialog strongly.
     */
    var dialogRef: WeakReference<Dialog?>? = null

    override val priority: Int
        get() = 25

    val context: Context = context

    override fun createDialog(): Dialog {
        val dialog: Dialog = object : Dialog(
            context, R.style.emojiRowTipDialogStyle
        ) {
            override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                val window = getWindow()
                // Zero turns off the window's enter and exit animations.
                window?.setWindowAnimations(0)
            }

            override fun show() {
                super.show()
                // Hide the tip again after three seconds
                CandidateViewUtils.postDelayed(dismissTask, 3000L)
            }

            override fun onBackPressed() {
                super.onBackPressed()
            }
        }

        val contentLayout = FrameLayout(context)
        val bannerView = View.inflate(context, R.layout.layout_emoji_row_tip, null)

        val skinProvider = ServiceLocator.getInstance().skinProvider as AppRouterHolder

        skinProvider.applySkin(bannerView)

        contentLayout.addView(bannerView)

        contentLayout.setOnClickListener(DismissClickListener(dialog))

        dialog.setContentView(contentLayout)

        val window: Window? = dialog.getWindow()

        var windowParams: WindowManager.LayoutParams? = null

        if (window != null) {
            windowParams = window.getAttributes()
        }

        windowParams?.width = WindowManager.LayoutParams.MATCH_PARENT

        windowParams?.let {
            // The window takes the keyboard's height and the full width, so with bottom gravity
            // the tip covers the keyboard area.
            it.height = KeyboardHeightManager.getKeyboardHeight(context)
        }

        windowParams?.gravity = Gravity.BOTTOM

        if (windowParams != null) {
            // The offset applies only when gesture navigation is on and the flavor flag is set;
            // with bottom gravity, y lifts the window above the bottom edge, otherwise it is 0.
            val gapKeyboard = (DensityUtil.isGestureNavigationEnabled(
                App.getInstance()
            ) && AppFlavorConfig.GESTUREBAR_HEIGHT)

            windowParams.y = if (gapKeyboard) (App.getInstance().getResources()
                .getDimension(
                    R.dimen.dialog_bottom_popup_window_margin_bottom
                )).toInt() else 0
        }

        val inputView = InputViewSwitcher.instance.inputView

        // The attached-dialog type takes the input view's window token as its parent; the token is
        // null when there is no input view.
        windowParams?.token = inputView?.windowToken

        windowParams?.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG

        window?.setAttributes(windowParams)
        // FLAG_NOT_FOCUSABLE keeps key focus off this window while it is showing.
        window?.addFlags(
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 && window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        }


        dialogRef = WeakReference(dialog)

        return dialog
    }
}
