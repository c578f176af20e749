package com.brirevel.kb.inputview.convenient

import android.view.View

/**
 * The search button of the convenient panel: sends the keyboard the open-search key (-52), as
 * the panel's tab bar does.
 */
class SearchClickListener(private val layout: ConvenientLayout) : View.OnClickListener {
    override fun onClick(v: View) {
        layout.actionListener.onCodeInput(-52, -1, -1, false)
        layout.actionListener.onRelease(-52, false)
    }
}
