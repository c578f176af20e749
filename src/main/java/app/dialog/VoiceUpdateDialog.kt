/*
 * Prompts a user of an APK theme to update its voice through the app store. createDialog builds
 * nothing unless the current theme is that APK theme with package themeKey. Otherwise it inflates
 * the layout, attaches listeners that all end in dismiss through dialogRef, and stamps the show
 * time under a key ending in themeKey. The constructor reports a statistic whenever an instance is
 * created, before any dialog is built.
 */
package app.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.inputmethodservice.InputMethodService
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.StatisticHelper
import com.brirevel.kb.util.ButtonPressHelper
import app.App
import app.prefs.process.MainProcessPrefs
import service.ServiceLocator
import app.theme.ApkTheme
import app.theme.ThemeManager
import router.AppRouterHolder

class VoiceUpdateDialog(context: InputMethodService) : BaseDialog() {
    /**
     * Package name of the target APK theme. It must match the current theme's package before
     * createDialog, or no dialog is built.
     */
    var themeKey: String? = null
    var disagreeButton: TextView? = null

    init {
        StatisticHelper.report(100400, null)
        this.context = context
    }

    override val type: Int
        get() = 8

    override fun createDialog(): Dialog? {
        // Only shown while the APK theme this dialog was created for is the current one
        val theme = ThemeManager.getInstance().currentTheme
        if (theme !is ApkTheme || !TextUtils.equals(theme.packageName, themeKey)) {
            return null
        }

        val dialog = Dialog(context, R.style.GeneralDialogStyle)
        dialog.setContentView(R.layout.voice_update_akp_theme_dialog_layout)
        val contentContainer = dialog.findViewById<View>(R.id.container)!!
        val titleView = dialog.findViewById<TextView>(R.id.title)!!
        val content = dialog.findViewById<TextView>(R.id.content)!!
        val agreeButton = dialog.findViewById<TextView>(R.id.agree_button)!!
        disagreeButton = dialog.findViewById(R.id.disagree_button)

        (ServiceLocator.getInstance().skinProvider as AppRouterHolder).applySkin(contentContainer)
        ButtonPressHelper.applyContainerStyle(context, contentContainer)
        ButtonPressHelper.applyTitleStyle(titleView)
        ButtonPressHelper.applyContentStyle(content)

        agreeButton.setOnClickListener(UpdateClickListener(this))
        disagreeButton!!.setOnClickListener(CloseClickListener(this))

        // Not cancelable, so back and outside taps do not cancel it by default.
        // BackKeyDismissListener handles back itself.
        dialog.setCancelable(false)
        dialog.setOnKeyListener(BackKeyDismissListener())

        // The key is the fixed prefix plus themeKey, so each theme keeps its own last-shown time.
        MainProcessPrefs.putLong(System.currentTimeMillis(), App.getInstance(), "key_theme_voice_update_dialog_last_time" + themeKey)
        return dialog
    }

    /**
     * Does nothing when no dialog was built or its Dialog has been collected.
     */
    fun dismiss() {
        dialogRef?.get()?.dismiss()
    }

    /** Opens the store page of the theme (themeKey is its package) so its voice can be updated. */
    class UpdateClickListener(private val owner: VoiceUpdateDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + owner.themeKey))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The store page opens only if some app resolves the market URI. The dialog is
            // dismissed either way.
            if (intent.resolveActivity(v.context.packageManager) != null) {
                v.context.startActivity(intent)
            }
            owner.dismiss()
        }
    }

    class CloseClickListener(private val owner: VoiceUpdateDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            owner.dismiss()
        }
    }

    class BackKeyDismissListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
            // Any back key event, down or up, dismisses the dialog and is consumed. Other keys
            // return false and pass on.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss()
                return true
            }
            return false
        }
    }
}
