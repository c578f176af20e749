package app.task

import android.content.Context
import app.zenrimex.PreviewZenriMex
import app.suggest7.TooltipsCallback
import com.appsflyer.AFLogger
import com.appsflyer.internal.AFg1mSDK
import com.brirevel.kb.util.CandidateViewUtils
import ad.express.interstitial.BaseOverlayView
import sequence.SequenceGenerator
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

// Runs one of several small tasks on the target, selected by kind
class CallbackRunnable(val target: Any?, val kind: Int) : Runnable {
    public override fun run() {
        when (this.kind) {
            0 -> {
                // Core size 0 and keep-alive 0 give one worker thread that ends once the queue is
                // empty. A new executor is built on every run.
                ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable?>()).execute(ActionRunnable(target as Context, 0))
                return
            }
            1 -> {
                AFLogger.c(target as Array<AFg1mSDK?>)
                return
            }
            2 -> {
                val generator = target as SequenceGenerator
                // Wraps around to zero instead of overflowing
                if (generator.sequence + 1 < Integer.MAX_VALUE) {
                    generator.sequence++
                } else {
                    generator.sequence = 0
                }
                return
            }
            3 -> {
                val visibleItemListener = (target as PreviewZenriMex).visibleItemListener
                if (visibleItemListener != null) {
                    visibleItemListener.notifyVisibleItems()
                    return
                } else {
                    return
                }
            }
            4 -> {
                CandidateViewUtils.post(target as Runnable)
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
                    closeButton.setVisibility(0)
                }
                return
            }
        }
    }
}
