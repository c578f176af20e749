/*
 * An EditText in the clipboard popup that, once focused, takes the keyboard's input in place of
 * the host app's field. On gaining focus it creates a ClipPopCallback once and hands it to the
 * input method with mode 5. On detach it resets the mode to 0 and restarts input for the current
 * editor. Each selection change goes to ime.onUpdateSelection along with the previous selection,
 * which mCurrentStart and mCurrentEnd track.
 */
package com.brirevel.kb.inputview.candidate.clipboard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.widget.EditText
import com.brirevel.kb.inputview.convenient.gif.ClipPopCallback
import com.brirevel.kb.util.ConditionUtils
import app.inputlogic.InputLogic
import globals.AppGlobals
import app.candidate.control.InputViewSwitcher

class ClipPopEditText(context: Context, attrs: AttributeSet) :
    EditText(context, attrs), View.OnFocusChangeListener {
    var inputCallback: ClipPopCallback? = null
    /**
     * Bounds of the previous selection, overwritten after every selection change. They are reset
     * to 0 on detach or by resetState.
     */
    var mCurrentStart = 0
    var mCurrentEnd = 0
    var hasFocus = false

    init {
        isFocusable = true
        onFocusChangeListener = this
    }

    fun attachInputCallback() {
        val inputViewSwitcher = InputViewSwitcher.instance
        // Returns early when emoji search can show, so neither the callback nor the cursor is
        // touched.
        if (inputViewSwitcher.canShowEmojiSearch()) {
            return
        }
        val ime = inputViewSwitcher.ime
        if (ime != null) {
            if (inputCallback == null) {
                inputCallback = ClipPopCallback(this)
            }
            // onDetachedFromWindow undoes this by passing null and mode 0.
            ime.applyInputMode(inputCallback, 5)
        }
        isCursorVisible = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mCurrentStart = 0
        mCurrentEnd = 0
        hasFocus = false
        val ime = InputViewSwitcher.instance.ime
        if (ime != null) {
            ime.applyInputMode(null, 0)
            // Restarts input handling for the host editor that was active before the popup took
            // over.
            ConditionUtils.onStartInput(AppGlobals.context, ime.currentInputEditorInfo)
        }
    }

    /** Forgets the tracked selection (a new text is about to be edited). */
    fun resetState() {
        mCurrentStart = 0
        mCurrentEnd = 0
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Losing focus is not handled, so hasFocus stays true from the first focus until the view
        // is detached.
        if (InputViewSwitcher.instance.ime == null) return
        if (hasFocus) {
            attachInputCallback()
            this.hasFocus = true
            isCursorVisible = true
        }
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        if (hasFocus) {
            val ime = InputViewSwitcher.instance.ime
            if (ime != null && inputCallback != null) {
                val editorInfo = ime.lastEditorInfo
                if (editorInfo != null) {
                    val label = editorInfo.label
                    // Updates are forwarded only while the input method's last editor carries the
                    // "clipboardPop" label.
                    if (label != null && label == "clipboardPop") {
                        val inputController = ime.controller.inputLogic
                        // Runs only when both ends of the selection moved left of their previous
                        // positions. Suggestions then stay hidden while composing text exists, and
                        // show otherwise.
                        if (inputController != null && mCurrentStart > selStart && mCurrentEnd > selEnd) {
                            val logicExt = inputController as InputLogic
                            if (logicExt.composingState.hasComposingText()) {
                                logicExt.shouldShowSuggestions = false
                            } else {
                                logicExt.shouldShowSuggestions = true
                            }
                        }
                        ime.onUpdateSelection(
                            mCurrentStart, mCurrentEnd, selStart, selEnd,
                            BaseInputConnection.getComposingSpanStart(text),
                            BaseInputConnection.getComposingSpanEnd(
                                text
                            )
                        )
                    }
                }
            }
        }
        // The previous bounds are stored even when nothing was forwarded, so the next update
        // reports correct old values.
        mCurrentStart = selStart
        mCurrentEnd = selEnd
    }
}
