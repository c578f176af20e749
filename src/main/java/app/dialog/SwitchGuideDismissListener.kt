/*
 * Dismiss listener that stops the guide's Lottie animation and calls its dismissAndNotify whenever
 * the guide window is dismissed.
 */
package app.dialog

import android.content.DialogInterface

class SwitchGuideDismissListener(private val guide: KbdSwitchGuideDialog) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        val lottieView = guide.animationView
        lottieView?.cancelAnimation()
        guide.dismissAndNotify()
    }
}
