/*
 * On click, binds the menu's candidateDataSet to mushroomEntryIcon with the IME's action listener
 * and with whether InputViewSwitcher mode 0 is active. Nothing happens when the menu is in
 * transparentMode while VibratorHelper.enabled is set, or when there is no IME.
 */
package candidate.toolbar

import android.view.View
import com.brirevel.kb.LatinIME
import com.brirevel.kb.inputview.candidate.CandidateMenuViewV2
import app.candidate.control.InputViewSwitcher
import app.candidate.drag.VibratorHelper

class MenuClickListener(val menu: CandidateMenuViewV2) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (!menu.transparentMode || !VibratorHelper.enabled) {
            val inputViewSwitcher: InputViewSwitcher = InputViewSwitcher.instance
            val ime: LatinIME? = inputViewSwitcher.ime
            ime?.let {
                val isKeyboardIfStubInflated: Boolean = inputViewSwitcher.isModeActive(
                    0
                )
                val keyboardActionListener = it.controller.actionListener
                menu.candidateDataSet.bindView(menu.mushroomEntryIcon, keyboardActionListener, isKeyboardIfStubInflated)
            }
        }
    }
}
