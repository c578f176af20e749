package app.imagepicker.listeners

import android.view.View
import com.brirevel.kb.skins.customskin.imagepicker.AboveImagePickerActivity
import monitor.ClickTracker

/** "Choose photos" opens the system photo picker again. */
class PickerStatClickListener(private val activity: AboveImagePickerActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        ClickTracker.trackClick(v)
        activity.showPhotoSelector()
    }
}
