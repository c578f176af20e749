package app.promo

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface

/** A message dialog with a confirm and a cancel button that report to a [DialogListener]. */
class DialogBuilder {
    @JvmField
    var dialog: Dialog? = null

    interface DialogListener {
        fun onPositiveClick()
        fun onNegativeClick()
    }

    fun show(message: String, activity: Activity, listener: DialogListener) {
        if (activity.isFinishing) {
            return
        }
        val alert = AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        dialog = alert
        alert.show()
        // The buttons' own listeners report to listener, then dismiss and clear the dialog.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(ActionClickListener(0, listener, this))
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(ClipboardClickListener(0, listener, this))
    }
}
