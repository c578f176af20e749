package app.dialog

import android.content.DialogInterface

class SwitchGuideDismissListener(private val guide: KbdSwitchGuideDialog) :
    DialogInterface.OnDismissListener {
    /**
     * Cancels the animation view's repeating animator, then runs the shared dismiss path.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        val d = guide.animationView
        if (d != null) {
            val b_ = d.b
            b_.l = false
            b_.m = false
            b_.c.cancel()
            d.a()
        }
        guide.dismissAndNotify()
    }
}
