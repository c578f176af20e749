package app.keyboard

import app.candidate.control.InputViewSwitcher

/** Room around the keyboard that bars above it span too. */
object KeyboardPaddingHelper {
    /** The keyboard container's left and right padding; 0 before the input view exists. */
    @JvmStatic
    fun getExtraWidth(): Int {
        val container = InputViewSwitcher.instance.keyboardContainer ?: return 0
        return container.paddingLeft + container.paddingRight
    }
}
