/*
 * Builds a full-screen, non-cancelable notice attached to the input view's window. It returns null
 * when there is no IME context or no input view. The OK button reports an event and dismisses
 * through dialogRef, and each show reports another event. dismissListener is read once inside
 * createDialog, so it must be assigned before the dialog is built.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.brirevel.kb.LatinIME
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.StatisticEvent
import app.ui.AlertDialogBuilder
import app.candidate.control.InputViewSwitcher
import java.lang.ref.WeakReference

class IncognitoModeDialog(ime: LatinIME?) : BaseDialogController(), View.OnClickListener {
    var dialogRef: WeakReference<Dialog?>? = null

    /**
     * Later assignments do not reach a dialog that already exists.
     */
    var dismissListener: DialogInterface.OnDismissListener? = null

    override val priority: Int
        get() = 0

    val context: Context?

    init {
        context = ime
    }

    override fun createDialog(): Dialog? {
        val ime = context ?: return null
        val contentView =
            LayoutInflater.from(ime)
                .inflate(R.layout.black_incognito_mode_dialog, null)
        contentView.findViewById<TextView>(R.id.txt_ok)!!.setOnClickListener(this)
        val dialog = AlertDialogBuilder(ime)
            .createDialog(true)
        dialogRef = WeakReference(dialog)
        dialog.setContentView(contentView)
        // With cancel off, back and outside taps do nothing; only the OK button or an outside
        // dismiss call closes it.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // Without the input view there is no window token to attach to, so no dialog is returned.
        val view = InputViewSwitcher.instance.inputView ?: return null
        val dialogWindow = dialog.getWindow()
        if (dialogWindow != null) {
            val lp = dialogWindow.getAttributes()
            // The window fills both dimensions.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            // The attached-dialog type takes the input view's token as its parent window.
            lp.token = view.windowToken
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG
            dialogWindow.setAttributes(lp)
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                // A ColorDrawable background is set only on API 27 and below.
                dialogWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#66000000")))
            }
        }
        dialog.setOnDismissListener(dismissListener)
        dialog.setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(dialog: DialogInterface?) {
                val event = StatisticEvent(201431)
                event.put("kbThemeEntry", "type")
                event.send()
            }
        })
        return dialog
    }

    /**
     * Only txt_ok acts; if the dialog was collected, the report is still sent but nothing is
     * dismissed.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.txt_ok) {
            val event = StatisticEvent(201432)
            event.put("kbThemeEntry", "type")
            event.send()
            var dialog: Dialog? = null
            if (dialogRef != null) {
                dialog = dialogRef!!.get()
            }
            dialog?.dismiss()
        }
    }
}
