package task

import app.promo.LoadingDialog

/**
 * The loading dialog's timeout ([type] 2, the only kind posted): a dialog still showing when it
 * runs is closed and its listener told.
 */
class DismissTask(private val target: Any, private val type: Int) : Runnable {
    override fun run() {
        val dialog = target as LoadingDialog
        if (dialog.isShowing()) {
            dialog.dismiss()
            dialog.listener?.onDismissed()
        }
    }
}
