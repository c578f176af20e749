package app.task

import android.content.Context
import android.util.Base64
import android.util.TypedValue
import android.view.View
import androidx.profileinstaller.ProfileInstaller
import app.browser.EventLogger
import app.browser.InputModeTracker
import app.zenrimex.HalfZenriMex2
import app.suggest7.TooltipsCallback
import com.appsflyer.AFLogger
import com.minovik.business.MinovikContext
import com.minovik.widgets.RoundImageView
import ad.express.interstitial.BaseOverlayView

// Runs one of several small tasks on the target, selected by kind
class ActionRunnable(val target: Any?, val kind: Int) : Runnable {
    public override fun run() {
        when (this.kind) {
            0 -> {
                // Writes the app profile on the calling thread (this runnable runs on a worker).
                ProfileInstaller.writeProfile(target as Context)
                return
            }
            1 -> {
                AFLogger.afDebugLog((target as Function1<*, *>).toString())
                return
            }
            2 -> {
                (target as RoundImageView).setRound(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, target.resources.displayMetrics).toInt())
                return
            }
            3 -> {
                // Logging happens only once the view has a laid-out height. A zero-height view
                // logs nothing.
                if ((target as View).getHeight() > 0) {
                    // Base64 flag 0 is DEFAULT, and the decoder ignores the trailing newline.
                    EventLogger.logEvent(220256, MinovikContext.eventPrefix + String(Base64.decode("fHNob3d8bmF2aWdhdGlvbg==\n", 0)))
                    InputModeTracker.track(1)
                    EventLogger.logEvent(220243, MinovikContext.eventPrefix)
                    return
                }
                return
            }
            4 -> {
                val panel: HalfZenriMex2 = target as HalfZenriMex2
                panel.updateEmptyView()
                panel.updateHeight(true)
                return
            }
            5 -> {
                // The finished-callback (an R8-moved lambda whose body did not survive): every caller passes
                // no callback here (target is null), so there is nothing to call.
                return
            }
            6 -> {
                (target as TooltipsCallback?)?.onStart()
                return
            }
            else -> {
                val closeButton = (target as BaseOverlayView).closeButton
                if (closeButton != null) {
                    // 0 is View.VISIBLE.
                    closeButton.setVisibility(View.VISIBLE)
                }
                return
            }
        }
    }
}
