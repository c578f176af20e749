/*
 * Builds a language-switch guide dialog for the input method. It inflates the guide layout, styles
 * it, and starts a looping Lottie animation. It also colours a three-part hint and wires the
 * buttons and the tap area to listeners. Building the dialog records the build time, writes two
 * preference flags, logs an event and schedules a dismissal 20 seconds later, so every
 * createDialog call has these effects even if the dialog is never shown. When the skin provider
 * reports enabled, the hint, title and buttons are pushed inward by a share of the keyboard width.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.inputmethodservice.InputMethodService
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.App
import app.candidate.control.KeyboardHeightManager
import app.prefs.process.PrefUtils
import valmevo.actions.ClickDispatcher
import com.airbnb.lottie.LottieAnimationView
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.util.CandidateViewUtils
import com.brirevel.kb.util.FoldableDeviceUtil
import com.brirevel.kb.util.SwitchStyler
import router.AppRouterHolder
import service.ServiceLocator
import suggest2.ActionClickListener
import text.StringUtils

class LanguageSwitchDialog(context: InputMethodService) : BaseDialog() {
    val imeContext: Context
    override val windowContext: Context
        get() = throw NullPointerException()
    /**
     * Time in milliseconds at which createDialog last ran; it stays zero until then.
     */
    var shownAtMillis: Long = 0

    companion object {
        // Widens both horizontal margins of the view by the given offset
        @JvmStatic
        fun applyMarginOffset(offset: Int, view: View) {
            // Only views whose params are MarginLayoutParams change, and other views are left as
            // they are. The offset is added to both start and end, so an offset of 50 on margins
            // of 16 gives 66 on each side, and a negative offset narrows them.
            val layoutParams = view.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                val margin = layoutParams
                margin.marginEnd += offset
                margin.marginStart += offset
                // Setting the params again makes the view request a new layout, so the changed
                // margins take effect.
                view.layoutParams = layoutParams
            }
        }
    }

    init {
        imeContext = context
    }

    override val type: Int
        get() = 15

    override fun createDialog(): Dialog? {
        val view = LayoutInflater.from(imeContext).inflate(R.layout.dialog_language_layout_switch_guide, null as ViewGroup?)
        val container = view.findViewById<View>(R.id.container)!!
        val lottieView = view.findViewById<LottieAnimationView>(R.id.lottie)!!
        val bg = view.findViewById<View>(R.id.view_background)!!
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)!!
        val tvHint = view.findViewById<TextView>(R.id.tv_hint)!!
        SwitchStyler.styleBackground(imeContext, bg)
        SwitchStyler.styleTitle(tvTitle)
        SwitchStyler.styleHint(tvHint)
        shownAtMillis = System.currentTimeMillis()
        container.setOnClickListener(DebouncedDismissListener(this))
        // The guide closes itself 20 seconds after it is shown
        CandidateViewUtils.postDelayed({ dialogRef?.get()?.dismiss() }, 20000L)
        lottieView.setImageAssetsFolder("lottie/lang/images")
        lottieView.setAnimation("lottie/lang/data.json")
        // A repeat count of -1 makes Lottie loop the animation until it is stopped.
        lottieView.repeatCount = -1
        lottieView.playAnimation()
        view.findViewById<TextView>(R.id.btn_agree)!!.setOnClickListener(ActionClickListener(this, 2))
        view.findViewById<TextView>(R.id.btn_disagree)!!.setOnClickListener(ClickDispatcher(this, 1))
        val part1: String = imeContext.getResources().getString(R.string.lang_switch_dialog_1)
        val part2: String = imeContext.getResources().getString(R.string.lang_switch_dialog_2)
        val part3: String = imeContext.getResources().getString(R.string.lang_switch_dialog_3)
        // The span offsets below assume the concatenation is part1, part2 and part3 in that order
        // with nothing between them. With lengths 5, 4 and 6, the ranges are 0 to 5, 5 to 9 and 9
        // to 15, end exclusive.
        val spannableStringBuilder = SpannableStringBuilder(StringUtils.concat(part1, part2, part3))
        // The middle part gets the highlight colour
        // and the outer parts are grey.
        spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#666666")), 0, part1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(ForegroundColorSpan(imeContext.getResources().getColor(R.color.miui_high_light_color)), part1.length, part1.length + part2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#666666")), part1.length + part2.length, part1.length + part2.length + part3.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvHint.setText(spannableStringBuilder)
        // Both flags are written while the dialog is built, before it is shown, so they are set
        // even if it never appears.
        PrefUtils.putBoolean(App.instance, "key_msg_is_show_lang_dialog", false)
        PrefUtils.putBoolean(App.instance, "key_has_show_lang_dialog", true)
        EventLogger.logEvent(101429, null as String?)
        // The cast throws ClassCastException if the skin provider is of another type.
        if ((ServiceLocator.getInstance().skinProvider as AppRouterHolder).isEnabled()) {
            // Indent hint, title and buttons by a share of the keyboard width
            val keyboardWidth: Int = (KeyboardHeightManager.getKeyboardWidth(App.instance) * FoldableDeviceUtil.foldThreshold).toInt()
            applyMarginOffset(keyboardWidth, tvHint)
            val titleView: View = view.findViewById<View>(R.id.tv_title)!!
            applyMarginOffset(keyboardWidth, titleView)
            val buttonContainer: View = view.findViewById<View>(R.id.btn_container_in)!!
            applyMarginOffset(keyboardWidth, buttonContainer)
        }
        // Back press first runs the default handling and then also dismisses whatever dialog
        // dialogRef holds. A missing or cleared reference is skipped.
        val guideDialog: Dialog = object : Dialog(imeContext, R.style.dialogNoTitle) {
            override fun onBackPressed() {
                super.onBackPressed()
                val ref = dialogRef
                if (ref != null) {
                    val dialog: Dialog? = (ref.get() as Dialog?)
                    if (dialog != null) {
                        dialog.dismiss()
                    }
                }
            }
        }
        view.findViewById<View>(R.id.container)!!.setLayoutParams((container.getLayoutParams() as FrameLayout.LayoutParams))
        // Touches outside the window and the back key both cancel the dialog.
        guideDialog.setCanceledOnTouchOutside(true)
        guideDialog.setCancelable(true)
        guideDialog.setContentView(view)
        return guideDialog
    }
}
