/*
 * Shows a consent dialog whose body, GdprAgreementView, holds agree and close buttons and a
 * message with privacy-policy and terms links. Each show reports an event and adds one to the
 * stored show counter. Following a link takes one off again, with a floor of zero, so a show where
 * a link was followed does not count. Agreeing notifies CpsEligibility, stores the agreement flag
 * and reports an event. Every exit (agree, close, link, back) ends in the companion dismissDialog,
 * which acts only while dialogRef still holds the dialog.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.inputmethodservice.InputMethodService
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.StatisticHelper
import com.brirevel.kb.settings.PrivacyActivity
import com.brirevel.kb.util.AreaHelper
import com.brirevel.kb.util.ButtonPressHelper
import com.brirevel.kb.util.ToastHelper
import cps.CpsEligibility
import service.ServiceLocator
import keys.PrefKeys
import track.PolicyUrlLocalizer
import app.prefs.process.PrefUtils
import router.AppRouterHolder
import app.ApiConfig
import app.App

class GdprDialog(context: InputMethodService) : BaseDialog() {
    init {
        // Stores the IME service in the inherited context that createDialog reads.
        this.context = context
    }

    override val priority: Int
        get() = 23

    override fun createDialog(): Dialog {
        val contentView = GdprAgreementView(context)
        val deleteDialog =
            object : Dialog(context, R.style.dialogNoTitleDialogSessionLog) {
                override fun show() {
                    super.show()

                    StatisticHelper.report(100769, null)

                    // Read, increment, write: a stored 2 becomes 3.
                    val count = PrefUtils.getInt(
                        0, context, PrefKeys.PREFS_NAME, "gdpr_show_dialog_count"
                    ) + 1

                    PrefUtils.putInt(context, count, "gdpr_show_dialog_count")
                }

                override fun onBackPressed() {
                    super.onBackPressed()
                    // Back press also goes through the companion dismissDialog, like the buttons.
                    dismissDialog(this@GdprDialog)
                }
            }
        deleteDialog.setContentView(contentView)
        // Outside taps do not close it; only the buttons, links or back do.
        deleteDialog.setCanceledOnTouchOutside(false)
        return deleteDialog
    }

    /**
     * Inner, so its handlers can pass the enclosing GdprDialog to dismissDialog.
     */
    inner class GdprAgreementView(context: Context) : FrameLayout(context),
        View.OnClickListener {
        init {
            val view = LayoutInflater.from(context).inflate(R.layout.gdpr_dialog_agreement, this)
            val container = view.findViewById<View?>(R.id.content)
            val policyTitle =
                view.findViewById<TextView?>(R.id.gdprTvPolicy_0)
            val policyText = view.findViewById<TextView>(R.id.gdprTvPolicy_1)!!
            // Called on this rather than on view; inflate with this as root attaches the layout
            // and returns this, so both calls find the same views.
            val gdprTvPolicy1 = findViewById<TextView>(R.id.gdprTvPolicy)!!
            val gdprTvPolicy2 = view.findViewById<TextView>(R.id.gdprTvPolicy_2)!!

            ButtonPressHelper.applyContainerStyle(context, container)
            ButtonPressHelper.applyTitleStyle(policyTitle)
            ButtonPressHelper.applyContentStyle(policyText)
            ButtonPressHelper.applyContentStyle(gdprTvPolicy1)
            ButtonPressHelper.applyContentStyle(gdprTvPolicy2)

            val skinProvider = ServiceLocator.getInstance().skinProvider as AppRouterHolder

            skinProvider.applySkin(container)

            view.findViewById<View>(R.id.gdprBtnClose)!!.setOnClickListener(this)
            view.findViewById<View>(R.id.gdprBtnAgree)!!.setOnClickListener(this)

            val context = getContext()
            val message = context.getString(R.string.gdpr_agreement_content_2)

            val privacyPolicy =
                context.getString(R.string.gdpr_agreement_privacy_policy)

            val termsConditions = context.getString(R.string.gdpr_agreement_terms)

            // Both phrases must appear in the message. A missing privacy phrase reports 200559;
            // failing that, a missing terms phrase reports 200560. In either case the text stays
            // as the layout set it.
            val ppStart = message.indexOf(privacyPolicy)
            val tcStart = message.indexOf(termsConditions)

            if (ppStart == -1) {
                StatisticHelper.report(200559, "GdprDialog | " + AreaHelper.getAreaCode())
            } else if (tcStart == -1) {
                StatisticHelper.report(200560, "GdprDialog | " + AreaHelper.getAreaCode())
            } else {
                val ssb = SpannableStringBuilder(message)

                // For the message 'Read our Privacy Policy' with the phrase 'Privacy Policy',
                // ppStart is 9 and the span covers 9 to 23.
                ssb.setSpan(
                    PolicyLinkSpan(PolicyUrlLocalizer.buildUrl(ApiConfig.ApiUrls.PRIVACY_POLICY)),
                    ppStart, ppStart + privacyPolicy.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                ssb.setSpan(
                    PolicyLinkSpan(PolicyUrlLocalizer.buildUrl(ApiConfig.ApiUrls.TERMS)),
                    tcStart, tcStart + termsConditions.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // Both linked phrases also get the medium font named by default_font_medium.
                ssb.setSpan(
                    TypefaceSpan(context.getString(R.string.default_font_medium)),
                    tcStart, tcStart + termsConditions.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                ssb.setSpan(
                    TypefaceSpan(context.getString(R.string.default_font_medium)),
                    ppStart, ppStart + privacyPolicy.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                val entryTextColor: Int = App.getInstance().getResources()
                    .getColor(R.color.gdpr_agreement_dialog_message_color)

                // This colour span covers the whole message, from 0 to its length, including the
                // linked phrases.
                ssb.setSpan(
                    ForegroundColorSpan(entryTextColor),
                    0, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                gdprTvPolicy1.setText(ssb)
                // Without LinkMovementMethod the ClickableSpans would not receive taps.
                gdprTvPolicy1.setMovementMethod(LinkMovementMethod.getInstance())
                gdprTvPolicy1.setText(ssb)
            }
        }

        /**
         * Only the agree and close ids act; any other view is ignored.
         */
        override fun onClick(view: View) {
            val id = view.getId()
            val gdprBtnAgree = R.id.gdprBtnAgree
            if (id == gdprBtnAgree) {
                // Agreement runs in this order: CpsEligibility, stored flag, report, then dismiss.
                CpsEligibility.onPrivacyAgreed("GdprDialog")

                PrefUtils.putBoolean(
                    getContext(),
                    "key_use_had_agree_privacy",
                    true
                )

                StatisticHelper.report(100770, null)

                dismissDialog(this@GdprDialog)
            } else if (id == R.id.gdprBtnClose) {
                dismissDialog(this@GdprDialog)
            }
        }

        /**
         * Link span that holds the URL built by PolicyUrlLocalizer; any tap on it also closes the
         * dialog.
         */
        inner class PolicyLinkSpan(private val url: String?) : ClickableSpan() {
            override fun onClick(widget: View) {
                val context = getContext()
                var count = PrefUtils.getInt(
                    0, context, PrefKeys.PREFS_NAME, "gdpr_show_dialog_count"
                ) - 1

                // A stored 0 gives -1, which is clamped back to 0, while a stored 3 becomes 2.
                if (count < 0) count = 0

                PrefUtils.putInt(
                    getContext(),
                    count,
                    "gdpr_show_dialog_count"
                )

                PrefUtils.putBoolean(
                    getContext(),
                    "gdpr_dialog_click_detail",
                    true
                )

                // A URL equal to ApiConfig.ApiUrls.PRIVACY_POLICY opens PrivacyActivity; any other
                // URL goes to an external viewer.
                if (ApiConfig.ApiUrls.PRIVACY_POLICY == url) {
                    PrivacyActivity.start(getContext())
                } else {
                    val i = Intent(Intent.ACTION_VIEW)

                    // Starting an activity from a non-Activity context such as this IME service
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    i.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )

                    i.setData(Uri.parse(PolicyUrlLocalizer.buildUrl(this.url)))

                    // If no app can handle the view intent, a toast is shown instead.
                    if (i.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(i)
                    } else {
                        ToastHelper.getInstance()
                            .showToast(R.string.failed_to_open_the_browser, Toast.LENGTH_SHORT)
                    }
                }

                dismissDialog(this@GdprDialog)
            }
        }
    }

    companion object {
        /**
         * Dismisses only when dialogRef is set and its dialog has not been collected; otherwise
         * nothing happens.
         */
        fun dismissDialog(g: GdprDialog) {
            if (g.dialogRef != null && g.dialogRef!!.get() != null) {
                g.dialogRef!!.get()!!.dismiss()
            }
        }
    }
}
