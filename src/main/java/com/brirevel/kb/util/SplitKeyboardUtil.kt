/*
 * Decides whether the split keyboard applies and restarts the input view when a piece of work
 * changes that answer. keySplitOpened is read from preferences once, defaulting to true, when the
 * object is first used.
 */
package com.brirevel.kb.util

import app.AppConfigHolder
import app.ConfigManager
import app.candidate.control.InputViewSwitcher
import app.prefs.process.PrefUtils
import com.brirevel.kb.LatinIME
import floating.drag.DragKeyboardController
import helper.ImeInputHelper
import keyboard.floating.FloatingController
import ime.ImeHolder
import kotlin.jvm.JvmStatic

object SplitKeyboardUtil {

    @JvmField
    var keySplitOpened: Boolean  = PrefUtils.getBoolean(
        AppConfigHolder.application, "key_is_split_opened", true
    )

    @JvmStatic
    val isSplitKeyboardAvailable: Boolean
        get() {
            var result = false
            // All four must hold: an unfolded foldable, the drag keyboard off, a non-draggable
            // keyboard and the split switch on.
            if (FoldableDeviceUtil.isFoldableUnfolded()
                && !DragKeyboardController.getInstance().isEnabled
                && !FloatingController.instance.isDraggable()
                && keySplitOpened
            ) {
                result = true
            }
            return result
        }

    @JvmStatic
    fun runAndRefreshKeyboard(method: () -> Unit) {
        // With the split switch off, method runs with no before-and-after comparison and nothing
        // is restarted.
        if (!keySplitOpened) {
            method()
            return
        }

        val origin = isSplitKeyboardAvailable
        method()
        val after = isSplitKeyboardAvailable
        // The input view is restarted only when an IME instance exists and availability changed.
        // For example, a method that turns the drag keyboard off on an unfolded foldable can turn
        // false into true.
        if (ImeHolder.instance.ime != null && origin != after) {
            val inputHelper = (ConfigManager.INSTANCE.config as ImeInputHelper)
            val ime: LatinIME? = InputViewSwitcher.instance.ime
            ime?.restartInputView()
        }
    }
}
