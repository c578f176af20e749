/*
 * Shows a full-screen, non-focusable loading dialog with a spinning image over an activity and
 * closes it after a delay. show builds the dialog once, reuses it, records when it was shown and
 * stores the listener. It then posts a DismissTask through CandidateViewUtils to run six seconds
 * later. dismiss closes and drops the dialog and removes that pending task. The close button gets
 * a PanelToggleClickListener bound to this instance.
 */
package app.promo

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.android.inputmethod.latin.utils.DialogUtils
import com.brirevel.kb.R
import com.brirevel.kb.util.CandidateViewUtils
import report.ErrorReporter
import app.zenrimex.PanelToggleClickListener
import task.DismissTask

class LoadingDialog {
    @JvmField
    var dialog: Dialog? = null
    @JvmField
    var listener: LoadingDialogListener? = null

    /**
     * Wall-clock milliseconds of the latest show that had a dialog, or -1 before any. dismiss does
     * not reset it.
     */
    @JvmField
    var shownTime: Long = -1
    /**
     * The task posted by the latest show; dismiss removes it from CandidateViewUtils but keeps the
     * reference.
     */
    @JvmField
    var dismissTask: DismissTask? = null

    interface LoadingDialogListener {
        fun onAutoClose(adShownTime: Long)
        fun onDismissed()
    }

    fun dismiss() {
        dialog?.let {
            DialogUtils.dismiss(it)
            // Dropping the dialog makes the next show inflate and configure a new one instead of
            // reusing this one.
            dialog = null
        }
        dismissTask?.let {
            CandidateViewUtils.removeCallbacks(it)
        }
    }

    fun isShowing(): Boolean {
        return dialog?.isShowing == true
    }

    fun show(activity: FragmentActivity, lis: LoadingDialogListener) {
        // A show while already visible is ignored, so the listener is not replaced and no second
        // auto-close task is posted.
        if (isShowing()) {
            return
        }
        if (dialog == null) {
            val view = View.inflate(activity, R.layout.load_ad, null)
            view.findViewById<View>(R.id.btn_close)?.setOnClickListener(PanelToggleClickListener(this, 1))
            // Rotates from 360 to 0 degrees once per second and restarts forever, so the image
            // spins counter-clockwise.
            ObjectAnimator.ofFloat(view.findViewById<ImageView>(R.id.img), "rotation", 360f, 0f).apply {
                duration = 1000
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                start()
            }
            dialog = Dialog(activity, R.style.dialogNoTitleDialogSessionLog).apply {
                setCanceledOnTouchOutside(false)
                setContentView(view)
                window?.apply {
                    setWindowAnimations(0)
                    val lp = attributes.apply {
                        // The dialog is attached to the activity's window token as an attached
                        // dialog. If that token is missing or stale, show can throw
                        // BadTokenException, which is caught below.
                        token = activity.window.decorView.windowToken
                        type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG
                        height = WindowManager.LayoutParams.MATCH_PARENT
                        width = WindowManager.LayoutParams.MATCH_PARENT
                    }
                    attributes = lp
                    // FLAG_NOT_FOCUSABLE leaves input focus with the window behind the dialog.
                    addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                }
            }
        }
        listener = lis
        dialog?.let {
            shownTime = System.currentTimeMillis()
            // BadTokenException is reported, not rethrown, and the auto-close task is still posted
            // after it.
            try {
                it.show()
            } catch (e: WindowManager.BadTokenException) {
                ErrorReporter.report("com/android/inputmethod/latin/utils/DialogUtils", "showCatchBadToken", e)
            }
            dismissTask = DismissTask(this, 2)
            // The task receives this instance and the code 2 and runs after 6000 ms unless dismiss
            // removes it first.
            CandidateViewUtils.postDelayed(dismissTask!!, 6000)
        }
    }
}
