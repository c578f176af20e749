/*
 * Shows a prompt over the keyboard that offers to turn on cloud input, with a text whose trailing
 * policy part is a link. createDialog inflates and styles the layout. It wires cancel, OK and the
 * mask around the content to the companion's dismissDialog, which reaches the built Dialog through
 * dialogRef. It also records in prefs that the guide was shown. Agreeing writes the switch to
 * several stores before CloudInputUtils refreshes it. The link span updates the guide flags and
 * starts a VIEW intent, and shows a toast when nothing can open it.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.inputmethodservice.InputMethodService
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.View
import android.widget.TextView
import android.preference.PreferenceManager
import com.brirevel.kb.R
import com.brirevel.kb.cloudinput.CloudInputUtils
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.common.statistic.StatisticHelper
import com.brirevel.kb.util.ButtonPressHelper
import com.brirevel.kb.util.ConditionUtils
import com.brirevel.kb.util.ToastHelper
import app.App
import globals.AppGlobals
import app.ApiConfig
import report.ErrorReporter
import experiment.ExperimentManager
import app.candidate.control.InputViewSwitcher
import app.mmkv.MmkvSwitch
import app.prefs.process.PrefUtils
import service.ServiceLocator
import text.StringUtils
import router.AppRouterHolder

class CloudInputGuideDialog(context: InputMethodService) : BaseDialog() {
    /**
     * Span that opens url with ACTION_VIEW when tapped, and draws itself as an underlined, colored
     * link.
     */
    class ClickableLinkSpan : ClickableSpan {
        val context: Context?
        val url: String?

        constructor(context: Context?, url: String?) {
            this.context = context
            this.url = url
        }

        override fun onClick(widget: View) {
            val openLinkIntent = Intent(Intent.ACTION_VIEW)
            openLinkIntent.data = Uri.parse(url)
            // NEW_TASK is needed because the context may be the input method service rather than
            // an activity.
            openLinkIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            EventLogger.logEvent(100955, null)
            // Tapping the link turns the guide-shown flag off and the detail flag on, whether or
            // not a browser opens.
            PrefUtils.putBoolean(App.getInstance(), "key_cloud_input_guide_show", false)
            PrefUtils.putBoolean(App.getInstance(), "key_cloud_input_guide_detail_show", true)
            try {
                // The intent starts only when a context exists and some activity resolves the URL.
                // Otherwise a failure toast appears, anchored on the tapped widget only while the
                // keyboard's input view is showing.
                if (context != null && openLinkIntent.resolveActivity(context!!.packageManager) != null) {
                    context!!.startActivity(openLinkIntent)
                } else {
                    val toastHelper = ToastHelper.getInstance()
                    val inputMethodService = toastHelper.inputMethodService
                    toastHelper.showAt(0,
                        if (inputMethodService == null || !inputMethodService.isInputViewShown) null else widget,
                        AppGlobals.getApplication().resources.getString(R.string.failed_to_open_the_browser))
                }
            } catch (e: Exception) {
                ErrorReporter.report("com/brirevel/kb/widget/keyboardialog/CloudInputGuideDialog\$TextViewClickSpan", "onClick", e)
                e.printStackTrace()
            }
        }
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#009AFF")
            ds.isUnderlineText = true
        }
    }

    /**
     * Fills BaseDialog's lateinit context. createDialog uses it for the Dialog, the inflation and
     * the resources.
     */
    init {
        this.context = context
    }

    override val type: Int
        get() = 16

    override fun canShow(): Boolean {
        ConditionUtils.getInstance()
        // The dialog can show only while the current editor is a supported text input.
        return ConditionUtils.isSupportedInput
    }

    /**
     * Returns null when the themed keyboard view is absent, so buildDialog returns null too.
     */
    override fun createDialog(): Dialog? {
        val inputView = InputViewSwitcher.instance.themedKeyboardView
        if (inputView == null) return null
        val dialog: Dialog = object : Dialog(context, R.style.dialogNoTitle) {
            // After the default back handling, the same dismiss path as the buttons runs.
            override fun onBackPressed() {
                super.onBackPressed()
                dismissDialog(this@CloudInputGuideDialog)
            }
        }
        val root = View.inflate(context, R.layout.cloud_input_guide_dialog, null)
        val content = root.findViewById<View>(R.id.content)!!
        val title = root.findViewById<TextView>(R.id.cloud_input_title)!!
        val tv = root.findViewById<TextView>(R.id.cloud_input_content)!!
        ButtonPressHelper.applyContainerStyle(context, content)
        ButtonPressHelper.applyTitleStyle(title)
        ButtonPressHelper.applyContentStyle(tv)
        (ServiceLocator.getInstance().skinProvider as AppRouterHolder).applySkin(content)
        // Cancel only dismisses and logs. It writes no switch.
        val cancelBtn = root.findViewById<View>(R.id.cloud_input_cancel)!!
        cancelBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismissDialog(this@CloudInputGuideDialog)
                EventLogger.logEvent(100954, null)
            }
        })
        val okBtn = root.findViewById<View>(R.id.cloud_input_ok)!!
        okBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismissDialog(this@CloudInputGuideDialog)
                // commit() writes the switch synchronously. The process prefs and, when
                // experiments and MMKV are both enabled, the experiment store get the same value.
                // All writes finish before CloudInputUtils.refreshLocalSwitch re-reads the switch.
                PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean("cloud_input_switch", true)
                    .commit()
                PrefUtils.putBoolean(App.getInstance(), "key_local_cloud_input_switch", true)
                if (ExperimentManager.isEnabled()) {
                    if (MmkvSwitch.mmkvEnabled) {
                        ExperimentManager.putBoolean("key_local_cloud_input_switch", true)
                    }
                }
                CloudInputUtils.refreshLocalSwitch()
                EventLogger.logEvent(100953, null)
            }
        })
        // A tap on the mask around the content dismisses; setCanceledOnTouchOutside below allows
        // the same.
        val maskContainer = root.findViewById<View>(R.id.container_mask)!!
        maskContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismissDialog(this@CloudInputGuideDialog)
            }
        })
        val string = context.resources.getString(R.string.cloud_input_guide_content)
        val policy = context.resources.getString(R.string.cloud_input_guide_policy)
        // readMore is the content text followed by the policy text, so the policy runs from
        // string.length to readMore.length. For example, with 40 characters of content and 6 of
        // policy, the link, font and color spans cover indices 40 to 46.
        val readMore = StringUtils.concat(string, policy)
        // When either string is null, the text view keeps its layout text and gets no link.
        if (string != null && readMore != null) {
            // The policy part after the content text becomes a clickable link
            val spannableString = SpannableStringBuilder(readMore)
            spannableString.setSpan(ClickableLinkSpan(context, ApiConfig.ApiUrls.privacyUrl),
                    string.length, readMore.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(
                TypefaceSpan(context.getString(R.string.default_font)),
                string.length, readMore.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor("#009AFF")), string.length, spannableString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tv.text = spannableString
            // LinkMovementMethod routes taps on the text view to ClickableLinkSpan.onClick;
            // without it the link would not respond.
            tv.movementMethod = LinkMovementMethod.getInstance()
            tv.text = spannableString
        }
        // The guide is marked as shown while the dialog is built, before it is displayed.
        PrefUtils.putBoolean(App.getInstance(), "key_cloud_input_guide_show", true)
        StatisticHelper.report(100952, null)
        dialog.setContentView(root)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    companion object {
        @JvmStatic
        fun dismissDialog(guide: CloudInputGuideDialog) {
            if (guide.dialogRef != null) {
                val dialog = guide.dialogRef!!.get()
                dialog?.dismiss()
            }
        }
    }
}
