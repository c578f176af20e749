/*
 * Handles the Yes button of the data-sharing dialog. It records the click and dismisses the
 * dialog. Only when CountryDetector reports India does it also show the sharing-on toast and
 * record a privacy button stat.
 */
package com.brirevel.kb.settings

import android.app.Dialog
import android.view.View
import app.App
import app.util.CountryDetector
import com.brirevel.kb.R
import com.brirevel.kb.util.PrivacyUtils
import com.brirevel.kb.util.ToastHelper
import monitor.ClickTracker

internal class AgreeDialogClickListener
    (private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        ClickTracker.track(view)
        dialog.dismiss()
        if (CountryDetector.isIndia(App.getInstance())) {
            ToastHelper.getInstance().showToast(R.string.privacy_switch_on_toast, 500)
            PrivacyUtils.statPrivacyButtonClick(true)
        }
    }
}
