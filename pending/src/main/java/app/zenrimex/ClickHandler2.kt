/*
 * Toggles an expandable panel or confirms a privacy dialog, depending on the type given at
 * construction. Type 0 expects an ExpandableZenriMex and any other type expects a
 * PrivacyAgreeDialog. A target of the wrong class makes the cast throw.
 */
package app.zenrimex

import android.view.View
import app.AppContext
import app.prefs.process.PrefUtils
import app.privacy2.PrivacyAgreeDialog
import com.brirevel.kb.common.statistic.StatisticUtil
import com.brirevel.kb.util.FlagUtils

class ClickHandler2(val target: Any, val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val panel = target as ExpandableZenriMex
                if (panel.isExpanded) {
                    panel.collapse(false)
                } else {
                    panel.expand(false)
                }
            }
            else -> {
                val dialog = target as PrivacyAgreeDialog
                StatisticUtil.onEvent(201179, "ok")
                dialog.dismiss()
                // The flag and the preference are both stored before onAgree runs, so the listener
                // finds agreement already saved.
                FlagUtils.putFlag(AppContext.getContext(), "TranslateAgreeDialogView", true)
                PrefUtils.putBoolean(AppContext.getContext(), "key_translate_user_agree", true)
                dialog.listener.onAgree()
            }
        }
    }
}
