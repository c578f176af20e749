/*
 * Input field for the translation bar that the keyboard types into through its external-input
 * hook. openTranslateIme registers an ImeHelper around this view as external input of type
 * Translate, and any focus change clears it again. While external input is active,
 * onSelectionChanged reports every cursor move to the keyboard. Text edits are forwarded to the
 * presenter, except those the presenter makes itself.
 */
package com.brirevel.kb.translate;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

import com.brirevel.kb.LatinIME;

import d.b.f.j_2;
import d.h.e.c_2;

import lib.ime.latin.suggest.logic.InputHandler;
import lib.ime.latin.suggest.logic.InputLogic;
import lib.keyboard.base.ime.ImeSession;
import lib.keyboard.base.ime.panel.input.ImeHelper;
import lib.keyboard.base.translate.TranslatePresenter;

public class TranslateEditText extends j_2 implements View.OnFocusChangeListener, TextWatcher {

    /**
     * Previous selection, kept so the next onSelectionChanged can pass both the old and new ranges
     * and detect backward moves.
     */
    public int lastSelStart;
    public int lastSelEnd;

    public TranslateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);//设置可直接点击获取焦点
        addTextChangedListener(this);
        setOnFocusChangeListener(this);
    }

    public void openTranslateIme() {
        // Skips everything while an external input is already active, so repeated taps do not
        // re-register; the ImeHelper is created once and reused.
        if (!ImeSession.instance.isExternalInputActive()) {
            LatinIME ime = ImeSession.instance.latinIme;
            if (ime != null) {
                if (imeHelper == null) {
                    imeHelper = new ImeHelper(this);
                }
                ime.setExternalInput(imeHelper, LatinIME.ExternalInputType.Translate);//切换为翻译键盘
            }
            setCursorVisible(true);
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (c_2.a_4) {
            String message = "onFocusChange() called with: v = [" + v + "], hasFocus = [" + hasFocus + "]";
        }
        ImeSession session = ImeSession.instance;
        LatinIME ime = session.latinIme;
        if (ime != null) {
            if (hasFocus && session == null) {
                throw new NullPointerException();
            }
            // Any focus change, gained or lost, detaches external input from the keyboard, and
            // openTranslateIme must run again to reconnect it.
            ime.setExternalInput(null, null);
        }
    }

    public ImeHelper imeHelper;

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        LatinIME ime = ImeSession.instance.latinIme;
        if (ime != null && imeHelper != null) {
            if (ImeSession.instance.isExternalInputActive()) {
                InputHandler session = ime.inputController.inputHandler;
                if (session != null) {
                    // A move where both ends go left counts as moving back, for example 5,5 to
                    // 3,3. The flag is then set unless the last composed word can still be
                    // reverted.
                    if (lastSelStart > selStart && lastSelEnd > selEnd) {
                        InputLogic inputLogic = ((InputLogic) session);
                        if (inputLogic.getLastComposedWord().canRevert()) {
                            inputLogic.cursorMovedBack = false;
                        } else {
                            inputLogic.cursorMovedBack = true;
                        }
                    }
                }
                // Passes the old and new selection plus the composing span of this field's text,
                // the values onUpdateSelection expects from an editor.
                ime.onUpdateSelection(lastSelStart, lastSelEnd, selStart, selEnd, BaseInputConnection.getComposingSpanStart(getText()),
                        BaseInputConnection.getComposingSpanEnd(getText()));
            }
        }
        // Updated on every call, even when nothing is forwarded, so the next comparison uses the
        // true previous selection.
        lastSelStart = selStart;
        lastSelEnd = selEnd;
    }

    public TranslatePresenter presenter;

    public void setPresenter(TranslatePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (presenter != null) {
            // Text the presenter writes itself is not sent back to it, which keeps presenter
            // updates from looping through onInputChanged; null or empty text is forwarded as "".
            if (presenter.isSettingText()) {
                if (c_2.a_4) {
                    String message = "onTextChanged() called with: s = [" + s + "], start = [" + start + "]," +
                            " before = [" + before + "], count = [" + count + "]";
                }
            } else {
                presenter.onInputChanged(TextUtils.isEmpty(s) ? "" : s.toString());
                setCursorVisible(true);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
