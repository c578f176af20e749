/*
 * Keeps the IME in a special input mode while this field has focus, and feeds its cursor moves to
 * the IME. On focus gain, and only if the switcher allows emoji search, it gives LatinIME a
 * ClipPopCallback that wraps this view, using mode 3. On focus loss or detach it resets the mode
 * to null and 0. When trackSelection is set, each selection change goes to
 * LatinIME.onUpdateSelection with the old and new bounds and the composing span. The new bounds
 * are then stored for the next call.
 */
package com.brirevel.kb.minovik.business.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

import com.brirevel.kb.LatinIME;
import com.brirevel.kb.inputview.convenient.gif.ClipPopCallback;
import com.brirevel.kb.util.DebugConfig;

import app.inputlogic.InputLogic;

import widget.ImeBaseEditText;

import app.candidate.control.InputViewSwitcher;

import java.util.Objects;

public class MinovikSearchEditText extends ImeBaseEditText implements View.OnFocusChangeListener {
	/**
	 * Created on the first focus gain that passes the emoji-search check, then reused for every
	 * later one.
	 */
	public ClipPopCallback inputListener;
	/**
	 * Gates all work in onSelectionChanged; while false the stored bounds are not updated either.
	 */
	public boolean trackSelection;
	/**
	 * The previous selection, sent as the "old" bounds on the next change; it starts at 0 until
	 * the first tracked change.
	 */
	public int lastSelectionStart;
	public int lastSelectionEnd;

	public MinovikSearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnFocusChangeListener(this);
	}

	/**
	 * The two methods are final no-ops, so a subclass supplies only afterTextChanged.
	 */
	public abstract static class SimpleTextWatcher implements TextWatcher {
		@Override
		public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public final void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	@Override
	public final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Detaching counts as losing focus, so the IME mode is reset even if the view goes away
		// while focused.
		onFocusChange(this, false);
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (DebugConfig.DEBUG) {
			Objects.toString(v);
		}
		InputViewSwitcher switcher = InputViewSwitcher.instance;
		LatinIME latinIME = switcher.latinIme;
		// Without an IME, neither focus gain nor focus loss changes any mode.
		if (latinIME == null) {
			return;
		}
		if (hasFocus) {
			if (switcher.canShowEmojiSearch()) {
				LatinIME currentIme = switcher.latinIme;
				if (null != currentIme) {
					if (null == inputListener) {
						inputListener = new ClipPopCallback(this);
					}
					currentIme.applyInputMode(inputListener, 3);
				}
				// The cursor is shown only when emoji search is allowed.
				setCursorVisible(true);
			}
		} else {
			latinIME.applyInputMode(null, 0);
		}
	}

	@Override
	public final void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		if (trackSelection) {
			InputViewSwitcher switcher = InputViewSwitcher.instance;
			LatinIME latinIME = switcher.latinIme;
			if (latinIME != null && inputListener != null && switcher.canShowEmojiSearch()) {

				InputLogic inputLogic = latinIME.inputLogic;
				if (inputLogic != null) {
					// selection moved backwards: update whether suggestions are shown
					if (lastSelectionStart > selStart && lastSelectionEnd > selEnd) {
						InputLogic inputController = inputLogic;
						// Suggestions are hidden while composing text exists and shown otherwise.
						if (inputController.getComposingState().hasComposingText()) {
							inputController.shouldShowSuggestions = false;
						} else {
							inputController.shouldShowSuggestions = true;
						}
					}
				}

				latinIME.onUpdateSelection(lastSelectionStart, lastSelectionEnd, selStart, selEnd,
						BaseInputConnection.getComposingSpanStart(getText()),
						BaseInputConnection.getComposingSpanEnd(getText()));
			}
			// Stored even when the IME call was skipped, so the next forwarded change reports the
			// true previous selection.
			lastSelectionStart = selStart;
			lastSelectionEnd = selEnd;
		}
	}
}
