package app.imagepicker.listeners

import android.content.Intent
import app.ui.BaseActivity
import com.brirevel.kb.skins.customskin.imagepicker.AboveImagePickerActivity

/** The home key leaves the picker as its quit icon does: RESULT_CANCEL_ENTRY with extra_entry 2. */
class PickerCancelListener(private val activity: AboveImagePickerActivity) : BaseActivity.HomeKeyListener {
    override fun onHomeKey() {
        activity.setResult(AboveImagePickerActivity.RESULT_CANCEL_ENTRY, Intent().putExtra("extra_entry", 2))
        activity.finish()
    }
}
