/*
 * Records the click and dismisses the dialog it was given, changing no setting.
 */
package com.brirevel.kb.settings

import android.app.Dialog
import android.view.View
import monitor.ClickTracker

internal class DismissDialogClickListener
    (private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        ClickTracker.track(view)
        dialog.dismiss()
    }
}
