/*
 * Shows a prompt that the system locale changed, naming that locale and offering to switch to it.
 * createDialog builds the window and reports event 100501. onClick handles the three tappable
 * views, reports a button choice as event 100502 with "true" or "false", and then dismisses the
 * dialog held in dialogRef.
 */
package app.dialog

import android.app.Dialog
import android.inputmethodservice.InputMethodService
import android.text.SpannableString
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.App
import app.prefs.process.PrefUtils
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.StatisticHelper
import com.brirevel.kb.util.SwitchStyler
import app.candidate.control.InputViewSwitcher
import keys.PrefKeys
import config.AppConfig2
import locale.LocaleUtils

class LocaleChangedDialog(context: InputMethodService) : BaseDialog(), View.OnClickListener {
    init {
        this.context = context
    }

    override val type: Int
        get() = 2

    override fun createDialog(): Dialog {
        // Back press runs the default handling and then also dismisses the dialog held in
        // dialogRef, if that reference is still set.
        val dialog: Dialog = object : Dialog(this.windowContext, R.style.dialogNoTitleDim) {
            override fun onBackPressed() {
                super.onBackPressed()
                val ref = this@LocaleChangedDialog.dialogRef
                if (ref != null && ref.get() != null) {
                    (ref.get() as Dialog).dismiss()
                }
            }
        }
        val view: View = View.inflate(this.windowContext, R.layout.popup_locale_changed, null as ViewGroup?)
        val linearLayout = view.findViewById<LinearLayout>(R.id.container)!!
        val contentView = view.findViewById<TextView>(R.id.content)!!
        SwitchStyler.styleBackground(this.context, linearLayout)
        SwitchStyler.styleTitle(contentView)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.gravity = Gravity.CENTER
        view.setLayoutParams(layoutParams)
        view.findViewById<View>(R.id.root)!!.setOnClickListener(this)
        view.findViewById<View>(R.id.dialog_cancel)!!.setOnClickListener(this)
        view.findViewById<View>(R.id.dialog_ok)!!.setOnClickListener(this)
        // The shown name comes from the stored system-locale preference, read with a null default.
        // It fills the placeholder in the localized content string.
        val savedLocale = PrefUtils.getString(App.instance, PrefKeys.fileName, "key_system_locale", null)
        val localeName = AppConfig2.getDisplayName(LocaleUtils.toLocale(savedLocale))
        contentView.setText(SpannableString(String.format(windowContext.getString(R.string.locale_changed_content), localeName)))
        dialog.setCanceledOnTouchOutside(true)
        dialog.setContentView(view)
        StatisticHelper.report(100501, null as String?)
        return dialog
    }

    /**
     * A tap on the root view matches neither button, so it only dismisses the dialog and reports
     * nothing.
     */
    override fun onClick(view: View) {
        val viewId = view.getId()
        if (viewId == R.id.dialog_cancel) {
            // Cancel keeps the current locale but still lays the keyboard out again when an input
            // method instance is available.
            val latinIME = InputViewSwitcher.instance.ime
            if (latinIME != null) {
                latinIME.controller.updateKeyboardLayout()
            }
            StatisticHelper.report(100502, false.toString() + "")
        } else if (viewId == R.id.dialog_ok) {
            AppConfig2.switchToSystemLocale()
            // The keys take the new language now, as "Not now" lays them out again.
            InputViewSwitcher.instance.ime?.controller?.updateKeyboardLayout()
            StatisticHelper.report(100502, true.toString() + "")
        }
        // Every branch, including the root tap, ends here. Nothing happens if the reference is
        // unset or already cleared.
        val ref = this.dialogRef
        if (ref != null && ref.get() != null) {
            (ref.get() as Dialog).dismiss()
        }
    }
}
