package com.android.inputmethod.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.dorritec.KeyboardActionListener;
import app.keyboard.KeyDetector;
import app.keyboard.Keyboard;
import app.keyboard.spacebar.SpacebarKeyboardView;

/**
 * The typing keyboard: a touch is matched to a key through the KeyDetector, and the key's code
 * goes to the KeyboardActionListener on press, input and release.
 */
public class MainKeyboardView extends SpacebarKeyboardView {

    public final KeyDetector keyDetector = new KeyDetector();
    public KeyboardActionListener listener;
    public Key pressedKey;
    public boolean mainDictionaryAvailable;

    public MainKeyboardView(Context context) {
        this(context, null);
    }

    public MainKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        this.listener = listener;
    }

    public void setMainDictionaryAvailability(boolean available) {
        mainDictionaryAvailable = available;
    }

    @Override
    public void setKeyboard(Keyboard keyboard) {
        keyDetector.keyboard = keyboard;
        keyDetector.touchOffsetY = -getPaddingTop();
        super.setKeyboard(keyboard);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (keyboard == null || listener == null) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedKey = keyDetector.getKeyAt(x, y);
                if (pressedKey != null) {
                    listener.onPressKey(pressedKey.getCode(), x, y, true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                Key moved = keyDetector.getKeyAt(x, y);
                if (moved != pressedKey && pressedKey != null) {
                    listener.onReleaseKey(pressedKey.getCode(), true);
                    pressedKey = moved;
                    if (moved != null) {
                        listener.onPressKey(moved.getCode(), x, y, true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                Key key = pressedKey;
                pressedKey = null;
                if (key != null) {
                    if (key.outputText != null) {
                        listener.onTextInput(0, key.outputText);
                    } else {
                        listener.onCodeInput(key.getCode(), x, y, false);
                    }
                    listener.onReleaseKey(key.getCode(), false);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (pressedKey != null) {
                    listener.onReleaseKey(pressedKey.getCode(), false);
                    pressedKey = null;
                }
                return true;
            default:
                return true;
        }
    }
}
