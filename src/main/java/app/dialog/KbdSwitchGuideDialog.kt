/*
 * Builds a guide dialog for the keyboard language switch. It has a looping Lottie animation, a
 * message whose Hindi and English labels are highlighted, and disagree, agree and close controls.
 * When the content view attaches to a window, it marks the guide as shown in memory and in
 * preferences, restarts the animation and reports an event; detaching cancels the animation. Agree
 * and disagree set the switch state first. Every exit then ends in dismissAndNotify, which closes
 * the dialog, clears currentInstance, runs onDismissCallback or applies the default layout, and
 * resumes the candidate control view.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.brirevel.kb.LatinIME
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.StatisticEvent
import com.brirevel.kb.util.ButtonPressHelper
import com.brirevel.kb.util.ClickThrottle
import com.brirevel.kb.util.ToastHelper
import appcontext.AppContextHolder
import app.prefs.process.PrefUtils
import app.App
import config.AppConfig2
import app.layoutswitch.KbdSwitchHelper
import app.candidate.control.InputViewSwitcher

class KbdSwitchGuideDialog(context: App) : BaseDialog(), View.OnClickListener {
    override val priority: Int
        get() = 0

    /**
     * Kept on the instance so the attach listener, back press and dismiss listener can play or
     * cancel the same animation.
     */
    var animationView: LottieAnimationView? = null

    val appContext: Context

    init {
        this.appContext = context
    }

    override fun createDialog(): Dialog? {
        // Each build resets key_has_clicked_privacy_agree_dialog_link to false.
        PrefUtils.putBoolean(
            App.getInstance(),
            "key_has_clicked_privacy_agree_dialog_link", false
        )
        val context = appContext
        val dialogView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_kbd_switch_guide, null)
        animationView = dialogView.findViewById<LottieAnimationView>(R.id.animator)
        val animationView = animationView
        if (animationView != null) {
            animationView.setImageAssetsFolder("lottie/switch/images")
            animationView.setAnimation("lottie/switch/data.json")
            animationView.repeatCount = LottieDrawable.INFINITE
            animationView.playAnimation()
            // Loops without end; setting progress to 0 after playAnimation starts the loop from
            // its first frame.
            animationView.setProgress(0f)
        }
        val clPrivacyAgree = dialogView.findViewById<View>(R.id.privacy_agree_container)!!
        val textTitle = dialogView.findViewById<TextView>(R.id.agree_title)!!
        val textAgreeContent = dialogView.findViewById<TextView>(R.id.privacy_content)!!
        ButtonPressHelper.applyContainerStyle(context, clPrivacyAgree)
        ButtonPressHelper.applyTitleStyle(textTitle)
        ButtonPressHelper.applyContentStyle(textAgreeContent)
        val privacyContent = dialogView.findViewById<TextView>(R.id.privacy_content)!!
        if (privacyContent != null) {
            val message = App.getInstance().getString(R.string.kbd_switch_dialog_content)
            val ssb = SpannableStringBuilder(message)
            // Case-sensitive search from index 0; both labels must be found, otherwise the text
            // keeps its layout value with no highlight.
            val hindiIndex = ssb.indexOf("Hindi(A→अ)", 0, false)
            val englishIndex = ssb.indexOf("English", 0, false)
            if (hindiIndex != -1 && englishIndex != -1) {
                val highlightColor = androidx.core.content.res.ResourcesCompat.getColor(
                    App.getInstance().getResources(), R.color.general_dialog_link_highlight_color, null
                )
                // For a message starting 'Switch to Hindi(A→अ)', the span covers 10 to 20, since
                // the label is 10 characters long.
                ssb.setSpan(
                    ForegroundColorSpan(highlightColor),
                    hindiIndex,
                    hindiIndex + "Hindi(A→अ)".length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                ssb.setSpan(
                    ForegroundColorSpan(highlightColor),
                    englishIndex,
                    englishIndex + "English".length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )

                privacyContent.setText(ssb)
            }
        }
        val disagree = dialogView.findViewById<TextView>(R.id.disagree_in_button)!!
        disagree?.setOnClickListener(this)
        val agree = dialogView.findViewById<TextView>(R.id.agree_in_button)!!
        agree?.setOnClickListener(this)
        val ivSlideClose = dialogView.findViewById<ImageView>(R.id.close_img)!!
        if (ivSlideClose != null) {
            ivSlideClose.setOnClickListener(this)
        }
        // With no IME instance, nothing is shown and null is returned, after the view has already
        // been built.
        val view = InputViewSwitcher.instance.ime ?: return null
        val keyboardSwitchDialog =
            KbdSwitchGuideWindow(view, this, R.style.newPrivacyDialogStyle)
        dialogView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // The guide counts as shown only once its view attaches, not when the dialog is
                // built.
                KbdSwitchHelper.cachedHasGuideSwitch = true

                PrefUtils.putBoolean(
                    AppContextHolder.getContext(),
                    "key_has_guide_kbd_switch",
                    true
                )

                val lottieView = this@KbdSwitchGuideDialog.animationView

                lottieView?.playAnimation()
                val event = StatisticEvent(201284)

                event.resolveAbName("keyboard_quick_cloud_switch")

                event.put(KbdSwitchHelper.getCurrentLanguage(), "keyboard")
                event.send()
            }

            override fun onViewDetachedFromWindow(v: View) {
                val lottieView = this@KbdSwitchGuideDialog.animationView

                lottieView?.cancelAnimation()
            }
        })
        keyboardSwitchDialog.setOnDismissListener(SwitchGuideDismissListener(this))
        keyboardSwitchDialog.setContentView(dialogView)
        // Outside taps close it, which fires SwitchGuideDismissListener and so calls
        // dismissAndNotify.
        keyboardSwitchDialog.setCanceledOnTouchOutside(true)
        System.currentTimeMillis()
        return keyboardSwitchDialog
    }

    /**
     * Shared exit path. It also runs from SwitchGuideDismissListener whenever the window is
     * dismissed, so anything added here runs on every dismiss path.
     */
    fun dismissAndNotify() {
        if (dialogRef != null && dialogRef!!.get() != null) {
            dialogRef!!.get()!!.dismiss()
        }

        currentInstance = null

        val callback = onDismissCallback

        if (callback != null) {
            // The callback takes the place of the default-layout step and is not cleared here, so
            // it stays set for later calls.
            callback()
        } else {
            KbdSwitchHelper.applyDefaultLayout()
        }

        val w_ = InputViewSwitcher.instance.candidateView?.candidateControlView

        w_?.onResume()

        // The status toast needs both ClickThrottle.isIntervalElapsed(500L) and the switch being
        // on.
        val g_ = ClickThrottle.isIntervalElapsed(500L)

        if (g_ && KbdSwitchHelper.isKbdSwitchOn()) {
            ToastHelper.getInstance().showToast(R.string.kbd_switch_status_on, Toast.LENGTH_SHORT)
        }
    }

    /**
     * Disagree turns the switch off, agree turns it on, and close only reports; each then calls
     * dismissAndNotify. A null view or any other id does nothing.
     */
    override fun onClick(view: View?) {
        val vId = view?.id

        val disagree = R.id.disagree_in_button

        if (vId == null || vId != disagree) {
            val agree = R.id.agree_in_button

            if (vId == null || vId != agree) {
                val close = R.id.close_img

                if (vId == close) {
                    val s_ = StatisticEvent(201287)

                    s_.resolveAbName("keyboard_quick_cloud_switch")

                    s_.put(KbdSwitchHelper.getCurrentLanguage(), "keyboard")
                    s_.send()
                    dismissAndNotify()
                }
            } else {
                val s_ = StatisticEvent(201285)

                s_.resolveAbName("keyboard_quick_cloud_switch")

                s_.put(KbdSwitchHelper.getCurrentLanguage(), "keyboard")
                s_.send()

                // Layout switching is enabled only when the IME area is IN.
                if (AppConfig2.getImeInfo().area == "IN") KbdSwitchHelper.layoutSwitchEnabled = true

                KbdSwitchHelper.setKbdSwitchOn(true)
                dismissAndNotify()

                // This runs after dismissAndNotify, so its callback and toast see the mixed-input
                // preference before it is set to false.
                if (KbdSwitchHelper.isKbdSwitchOn()) {
                    PrefUtils.putBoolean(
                        AppContextHolder.getContext(),
                        "key_language_mixed_input",
                        false
                    )

                    AppConfig2.refresh()
                }
            }
        } else {
            val s_ = StatisticEvent(201286)

            s_.resolveAbName("keyboard_quick_cloud_switch")

            s_.put(KbdSwitchHelper.getCurrentLanguage(), "keyboard")
            s_.send()

            KbdSwitchHelper.setKbdSwitchOn(false)
            dismissAndNotify()
        }
    }

    private class KbdSwitchGuideWindow(
        ime: LatinIME,
        private val guide: KbdSwitchGuideDialog,
        style: Int
    ) :
        Dialog(
            ime, style
        ) {
        /**
         * Back press cancels the animation and goes through dismissAndNotify, like the buttons.
         */
        override fun onBackPressed() {
            super.onBackPressed()

            val lottieView = guide.animationView

            lottieView?.cancelAnimation()
            guide.dismissAndNotify()
        }
    }

    companion object {
        /**
         * Companion state shared by all instances; onDismissCallback, when set, takes the place of
         * KbdSwitchHelper.applyDefaultLayout in dismissAndNotify.
         */
        var onDismissCallback: (() -> Unit)? = null
        var currentInstance: KbdSwitchGuideDialog? = null
    }
}
