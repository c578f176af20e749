package app.imagepicker.listeners

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings

/**
 * "Open settings" of the always-finish-activities dialog: the developer options, where the user
 * can turn that option off so the picked photo comes back.
 */
class DevSettingsDialogListener(private val activity: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS))
    }
}
