/*
 * Decides when the global-search prompt strip above the keyboard appears, and fills it in. On
 * first use, show creates an AdPromptView from anchorView and regionIds. It then resets the
 * wording when the keyboard language changes, inflates the stub once, makes the strip visible and
 * relayouts the keyboard. AdPromptView.hide undoes the visible part. anchorView and regionIds must
 * be set before show is called, or no prompt is ever created.
 */
package ui.adprompt

import android.os.Build
import android.view.View
import app.theme.ThemeManager
import app.util.DensityUtil
import config.AppConfig2
import com.brirevel.kb.common.statistic.StatisticEvent
import com.brirevel.kb.inputview.valmevo.ValmeVoUtils
import com.brirevel.kb.keyboard.R
import ime.ImeHolder

class AdPromptHelper {

    /**
     * Created lazily in show and reused on every later call.
     */
    var promptView: AdPromptView? = null
    var anchorView: View? = null
    var regionIds: MutableMap<String, Int>? = null

    fun show() {
        // Both ValmeVoUtils flags must be true; otherwise show does nothing and leaves any visible
        // prompt as it is.
        if (ValmeVoUtils.isNeedShowValmeVo && ValmeVoUtils.isNeedShowGlobalSearch) {
            if (promptView == null) {
                promptView = anchorView?.let { anchor -> anchor.context?.let { AdPromptView(it, anchorView) } }
                promptView?.initStub(anchorView, regionIds)
            }
            promptView?.let {
                val currentLang = AppConfig2.getImeInfo()?.id ?: ""
                val currentKeyboardMode = AppConfig2.getCurrentLayout() ?: ""
                // Empty only when both the IME id and the layout are missing or empty; either part
                // alone keeps it non-empty.
                var lang = currentLang + currentKeyboardMode
                val localeLanguage: String = (AppConfig2.getImeInfo()?.getLocale()?.language ?: "")
                // A changed keyboard language, or an empty lang, resets the prompt to state 1 so
                // its wording is re-picked for the new language.
                if (lang.isEmpty() || it.language != localeLanguage) {
                    it.language = localeLanguage
                    it.setPromptState(1)
                }

                // An empty lang hides the prompt only on API 30 (R) and below; on newer versions
                // the prompt is still shown.
                if (lang.isEmpty() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                    it.hide()
                } else {
                    // A ViewStub can be inflated only once, so the views are looked up only on the
                    // first pass, while promptRoot is still null.
                    if (it.promptStub != null && it.promptRoot == null) {
                        it.promptRoot = it.promptStub!!.inflate()
                        it.popupContainer = it.promptRoot?.findViewById(R.id.popup_view)
                        it.promptText = it.promptRoot?.findViewById(R.id.prompt_text)
                        it.promptIcon = it.promptRoot?.findViewById(R.id.icon)
                        var layoutParams = it.promptRoot?.layoutParams
                        if (layoutParams != null) {
                            // Matches the 28dp viewHeight that AdPromptView keeps.
                            layoutParams.height = DensityUtil.dpToPx(it.promptRoot?.context, 28f)
                        }
                        it.promptRoot?.layoutParams = layoutParams
                    }
                    ThemeManager.getInstance().addThemeListener(it, true)
                    it.promptRoot?.visibility = View.VISIBLE
                    it.visible = true
                    // Relayout so the keyboard makes room for the strip; in fullscreen mode the
                    // service also recomputes its fullscreen layout.
                    ImeHolder.instance.keyboardView?.requestLayout()
                    val service = ImeHolder.instance.imeViewController?.service
                    if (service != null && service.isFullscreenMode) {
                        service.updateFullscreenMode()
                    }
                    // Reported once per visible period; hide clears the flag, so the next show
                    // reports again.
                    if (!it.statReported) {
                        StatisticEvent(201492).send()
                        it.statReported = true
                    }
                }
            }

        }
    }

    companion object {
        @Volatile
        var instance: AdPromptHelper? = null
    }
}
