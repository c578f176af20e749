/*
 * Base for the keyboard's popup dialogs. Each subclass builds its Dialog in createDialog.
 * buildDialog, which subclasses cannot override, keeps that Dialog weakly in dialogRef and turns
 * its window into a full-size panel with bottom gravity, attached to the keyboard view's window
 * token. Subclasses set context in their init block, because windowContext and their own
 * createDialog read it.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import com.config.AppFlavorConfig
import com.brirevel.kb.R
import java.lang.ref.WeakReference
import app.App
import app.util.DensityUtil
import app.candidate.control.InputViewSwitcher

abstract class BaseDialog : BaseDialogController() {
    /**
     * lateinit property. Each subclass shown assigns it in init. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    /** The context the dialog's window and views are built with. */
    open val windowContext: Context
        get() = context
    /**
     * Held weakly, so this object does not keep a dismissed dialog alive. get() can return null
     * once the dialog is collected, which is why callers check it.
     */
    var dialogRef: WeakReference<Dialog>? = null

    final override fun buildDialog(): Dialog? {
        val dialog = this.createDialog()
        // When createDialog declines, dialogRef stays untouched and no window setup runs.
        if (dialog == null) return null
        this.dialogRef = WeakReference(dialog)

        val window = dialog.window
        if (window != null) {
            val attributes = window.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.gravity = Gravity.BOTTOM
            // The bottom offset is the dimension resource, truncated to whole pixels by toInt,
            // only when gesture navigation is on and the flavor flag is set; for example, 24.6 px
            // becomes 24. Otherwise the panel sits flush with the bottom.
            attributes.y =
            if (DensityUtil.isGestureNavigationEnabled(App.getInstance()) && AppFlavorConfig.GESTUREBAR_HEIGHT) {
                App.getInstance().getResources()
                .getDimension(R.dimen.dialog_bottom_popup_window_margin_bottom).toInt()
            } else {
                0
            }
            // Attach the dialog to the keyboard's window
            val inputView = InputViewSwitcher.instance.inputView
            // Without the keyboard's input view, the token stays as the window already had it.
            if (inputView != null) {
                attributes.token = inputView.getWindowToken()
            }
            attributes.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG

            window.setAttributes(attributes)
            // FLAG_NOT_FOCUSABLE means the dialog window never takes key input focus.
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

            // Only on API 27 and lower is the window background replaced with a fixed color.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#66000000")))
            }
        }

        return dialog
    }

    /**
     * Return null when the dialog should not appear. buildDialog then returns null as well.
     */
    abstract override fun createDialog(): Dialog?
}
