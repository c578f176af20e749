/*
 * Builds a privacy-consent dialog on BaseDialog. createDialog inflates the layout, stretches and
 * skins it to match the keyboard, and appends a tappable learn-more link to the body text. It
 * hands the close, agree and disagree controls to listener objects that call back into this class.
 * The close, disagree and link paths each run dismissDialog before Callback.onDismissed, so the
 * dialog is gone before the creator hears of it; agree goes to AgreeClickListener.
 */
package app.privacy2

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.App
import androidx.core.content.ContextCompat as ColorUtils
import com.brirevel.kb.R
import com.brirevel.kb.settings.PrivacyActivity
import com.brirevel.kb.util.FoldableDeviceUtil
import com.brirevel.kb.util.SwitchStyler
import app.candidate.control.KeyboardHeightManager
import app.dialog.BaseDialog
import router.AppRouterHolder
import service.ServiceLocator
import app.theme.DefaultTheme
import app.theme.ThemeManager
import app.ui.AlertDialogBuilder

class PrivacyAgreeDialog(val dialogContext: Context, callback: Callback) :
    BaseDialog() {
    /**
     * Public so the separate listener classes can report outcomes through it.
     */
    val callback: Callback = callback

    fun getHostContext(): Context {
        throw NullPointerException()
    }

    interface Callback {
        fun onAgreed()
        fun onDismissed()
    }

    /**
     * Every lookup uses !!, so a layout missing any of these ids throws NullPointerException while
     * the dialog is built.
     */
    override fun createDialog(): Dialog? {
        val view: View = LayoutInflater.from(dialogContext).inflate(
            R.layout.translate_privacy_agree_dialog, null
        )
        val dialog = AlertDialogBuilder(dialogContext).createDialog(false)
        dialog.setContentView(view)
        val container = view.findViewById<View>(R.id.privacy_agree_container)!!
        val title = view.findViewById<TextView>(R.id.agree_title)!!
        val content = view.findViewById<TextView>(R.id.agree_content)!!
        // The container is stretched to the keyboard view height only when that exceeds the 256dp
        // dimension; e.g. an 800px keyboard against 700px sets minimumHeight 800, while a 600px
        // keyboard leaves the layout height as is.
        if (KeyboardHeightManager.getKeyboardViewHeight(App.getInstance())
            > view.resources.getDimensionPixelSize(R.dimen.general_dimen_dp_256)
        ) {
            container.minimumHeight = KeyboardHeightManager.getKeyboardViewHeight(App.getInstance())
        }
        // The cast requires the skin provider to be an AppRouterHolder, else ClassCastException;
        // the same object later decides the fold margin.
        val skinProvider = ServiceLocator.getInstance().skinProvider as AppRouterHolder
        skinProvider.applySkin(container)
        SwitchStyler.applyStyle(dialogContext, container)
        SwitchStyler.applyTitleStyle(title)
        SwitchStyler.applyContentStyle(content)
        content.movementMethod = LinkMovementMethod.getInstance()
        run {
            val resources = view.context.resources
            val textOrg = resources.getString(R.string.translate_agree_dialog_content)
            val len = textOrg.length
            val textToAppend: String = " " + resources.getString(R.string.faq_learn_more) + " >"
            val sb = SpannableStringBuilder(textOrg + textToAppend)
            // Only the appended part is clickable because the span starts at the original length;
            // e.g. a 40-char body and a 10-char learn-more string give a 13-char suffix spanning
            // 40 to 53.
            sb.setSpan(PrivacyLinkSpan(), len, len + textToAppend.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            content.text = sb
        }
        val closeImg = view.findViewById<ImageView>(R.id.close_img)!!
        closeImg.setOnClickListener(CloseClickListener(this))
        // The close icon's end margin grows by keyboard width times foldThreshold, truncated to
        // int; e.g. width 1000 and threshold 0.1 add 100px. Layout params without margins leave it
        // unchanged.
        if (skinProvider.needsFoldMargin()) {
            val width = KeyboardHeightManager.getKeyboardWidth(App.getInstance())
            val foldMarginPipels: Int =
                (width * FoldableDeviceUtil.foldThreshold).toInt()
            val layoutParams = closeImg.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.marginEnd = layoutParams.marginEnd + foldMarginPipels
                closeImg.layoutParams = layoutParams
            }
        }
        val agreeButton = view.findViewById<TextView>(R.id.agree_in_button)!!
        agreeButton.setOnClickListener(AgreeClickListener(this))
        val disagreeButton = view.findViewById<TextView>(R.id.disagree_in_button)!!
        disagreeButton.setOnClickListener(CancelClickListener(this))
        return dialog
    }

    fun getTheme(): Int {
        return 0
    }

    inner class PrivacyLinkSpan : ClickableSpan() {
        /**
         * Closes the dialog, opens PrivacyActivity from the tapped view's context and reports
         * dismissal, never agreement.
         */
        override fun onClick(widget: View) {
            dismissDialog()
            PrivacyActivity.start(widget.context)
            callback.onDismissed()
        }

        /**
         * For a black default theme the color is resolved through a configuration copy forced to
         * night mode, so the night variant of the resource is used whatever the system mode;
         * otherwise the dialog context's own configuration decides.
         */
        override fun updateDrawState(ds: TextPaint) {
            val helper = ThemeManager.getInstance().currentTheme
            val highlight: Int
            if (helper is DefaultTheme && helper.isBlackTheme) {
                val colorId = R.color.miui_high_light_color
                val userConfig = Configuration(dialogContext.resources.configuration)
                userConfig.uiMode = Configuration.UI_MODE_NIGHT_YES or Configuration.UI_MODE_TYPE_NORMAL

                val userContext = dialogContext.createConfigurationContext(userConfig)
                highlight = ColorUtils.getColor(userContext, colorId)
            } else {
                highlight = dialogContext.resources.getColor(R.color.miui_high_light_color)
            }
            ds.color = highlight
            ds.isUnderlineText = true
        }
    }

    /**
     * Does nothing when dialogRef or its referent is null.
     */
    fun dismissDialog() {
        val d = dialogRef?.get() as Dialog?
        d?.dismiss()
    }
}
