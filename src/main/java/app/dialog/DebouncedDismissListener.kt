/*
 * Click listener that dismisses the owner's dialog through its weak reference, except for taps
 * within one second after the owner's shownAtMillis.
 */
package app.dialog

import android.app.Dialog
import android.view.View

class DebouncedDismissListener(private val owner: LanguageSwitchDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        // Ignore taps within a second of the dialog being shown
        val elapsed = System.currentTimeMillis() - owner.shownAtMillis
        // A negative gap, where the show time is after now, still dismisses.
        if (elapsed >= 0L && elapsed <= 1000L) {
            return
        }
        val dialog: Dialog? = if (owner.dialogRef != null) {
            owner.dialogRef!!.get()
        } else {
            null
        }
        if (dialog != null) {
            dialog.dismiss()
        }
    }
}
