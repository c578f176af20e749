package app.ui.listeners

import android.view.View
import app.privacy2.TranslateBannerView
import app.privacy2.TranslateManager
import app.privacy2.TranslateRequestCallback
import app.privacy2.TranslateTask
import app.util.TaskExecutor

/**
 * The banner's translate button: sends the text around the cursor from the chosen source to the
 * chosen target language, with the button spinning until the answer comes. A click while a
 * request is out does nothing. kind is the action slot of the caller (1: translate).
 */
class DebugTranslateClickListener(private val banner: TranslateBannerView, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind != 1 || banner.currentState == TranslateBannerView.STATE_LOADING) {
            return
        }
        val source = TranslateManager.selectedSource ?: return
        val target = TranslateManager.selectedTarget ?: return
        banner.setState(TranslateBannerView.STATE_LOADING)
        val callback = TranslateRequestCallback(banner)
        callback.isLoading = true
        banner.translateCallback = callback
        TaskExecutor.execute { TranslateTask(source.code, target.code, callback).call() }
    }
}
