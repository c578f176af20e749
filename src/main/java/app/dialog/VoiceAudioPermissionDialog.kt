/*
 * Asks the user to grant audio recording for voice input, with buttons to close or to go to
 * settings. The dialog object itself listens for clicks on its buttons and dismisses through
 * dialogRef. The settings path opens the system app-details page and then, after a short delay,
 * the voice settings activity on top of it.
 */
package app.dialog

import android.app.Dialog
import android.content.Intent
import android.inputmethodservice.InputMethodService
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.StatisticHelper
import com.brirevel.kb.settings.Voice2SettingActivity
import com.brirevel.kb.util.ButtonPressHelper
import com.brirevel.kb.voice.VoiceSDKManager
import app.App
import permission.PermissionHelper
import service.ServiceLocator
import router.AppRouterHolder
import app.ui.AlertDialogBuilder

class VoiceAudioPermissionDialog(context: InputMethodService) : BaseDialog(), View.OnClickListener {

    init {
        this.context = context
    }

    override val type: Int
        get() = 11

    override fun createDialog(): Dialog? {
        val keyboardView = View.inflate(context, R.layout.dialog_voice_audio_permission, null)
        val mainContainer = keyboardView.findViewById<RelativeLayout>(R.id.main_container)!!
        val titleView = keyboardView.findViewById<TextView>(R.id.title)!!
        val contentView = keyboardView.findViewById<TextView>(R.id.voice_content)!!

        ButtonPressHelper.applyContainerStyle(context, mainContainer)
        ButtonPressHelper.applyTitleStyle(titleView)
        ButtonPressHelper.applyContentStyle(contentView)
        // Only the close and go-to-setting views get this listener.
        keyboardView.findViewById<View>(R.id.close)!!.setOnClickListener(this)
        keyboardView.findViewById<View>(R.id.go_to_setting)!!.setOnClickListener(this)
        (ServiceLocator.getInstance().skinProvider as AppRouterHolder).applySkin(keyboardView.findViewById<View>(R.id.layout))
        val dialog = AlertDialogBuilder(context).createDialog(false)
        dialog.setContentView(keyboardView)
        return dialog
    }

    /**
     * Does nothing when no dialog was built or its Dialog has been collected.
     */
    fun dismissDialog() {
        if (this.dialogRef != null && this.dialogRef!!.get() != null) {
            this.dialogRef!!.get()!!.dismiss()
        }
    }

    /**
     * Branches on the clicked view's id. Ids other than the three handled do nothing.
     */
    override fun onClick(v: View) {
        val clickedId = v.id
        if (clickedId == R.id.go_to_setting) {
            StatisticHelper.report(100483, null)
            dismissDialog()
            VoiceSDKManager.getInstance()
            // Open the system details page of this app so the record permission can be granted
            val permissionHelper = PermissionHelper(App.getInstance())
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val helperContext = permissionHelper.context
            // The package: URI names this app, so the details page opens on its entry.
            intent.data = Uri.parse("package:" + helperContext.packageName)
            helperContext.startActivity(intent)
            // Handler() binds to the calling thread's looper, the UI thread for a click. The voice
            // settings hint starts 200 ms after the details page, over it. NEW_TASK with CLEAR_TASK
            // clears any existing task for it first.
            Handler().postDelayed({
                val settingIntent = Intent(context, Voice2SettingActivity::class.java)
                settingIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                // Uses the service context set at construction. NEW_TASK lets that non-activity
                // context start it.
                context.startActivity(settingIntent)
            }, 200)
        } else if (clickedId == R.id.dialog_cancel) {
            VoiceSDKManager.getInstance()
            StatisticHelper.report(100482, null)
            dismissDialog()
        } else if (clickedId == R.id.close) {
            // Close dismisses and reports the same statistic as the cancel branch.
            StatisticHelper.report(100482, null)
            dismissDialog()
        }
    }
}
