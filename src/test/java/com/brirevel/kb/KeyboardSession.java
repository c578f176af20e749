package com.brirevel.kb;

import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.android.inputmethod.keyboard.Key;

import org.robolectric.Robolectric;

import app.candidate.control.InputViewSwitcher;

/** The keyboard service started as the system starts it, typing into an EditText. */
public final class KeyboardSession {

    public final LatinIME ime = startService();
    public final EditText editor = new EditText(ime);

    public KeyboardSession(int imeOptions) {
        this(imeOptions, InputType.TYPE_CLASS_TEXT);
    }

    /** Typing into an editor of this input type (its kind of text, the capitals it asks for). */
    public KeyboardSession(int imeOptions, int inputType) {
        ime.setInputView(ime.onCreateInputView());
        editor.setInputType(inputType);
        editor.setImeOptions(imeOptions);
        EditorInfo info = new EditorInfo();
        // The system hands the editor over with its app's package.
        info.packageName = ime.getPackageName();
        ime.applyInputMode(editor.onCreateInputConnection(info), 1);
        // The system keeps the field it starts input on as the current one (InputMethodService.doStartInput).
        org.robolectric.util.ReflectionHelpers.setField(ime, "mInputEditorInfo", info);
        ime.onStartInput(info, false);
        ime.onStartInputView(info, false);
        this.info = info;
    }

    private final EditorInfo info;

    /**
     * Starts the service as the system does and lets the theme it applies at start come in (its switch
     * rebuilds the input view, which the shown keyboard then fills; here nothing is shown yet).
     */
    public static LatinIME startService() {
        // A fresh process reads its languages from the (fresh) preferences; the JVM keeps the last test's.
        config.AppConfig2.refresh();
        Object before = app.theme.ThemeManager.getInstance().currentTheme;
        LatinIME service = Robolectric.setupService(LatinIME.class);
        for (int i = 0; i < 100 && app.theme.ThemeManager.getInstance().currentTheme == before; i++) {
            java.util.concurrent.locks.LockSupport.parkNanos(20_000_000L);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return service;
    }

    /** Touches the keyboard view's key with this code (down and up at its centre). */
    public void tap(int code) {
        for (Key key : InputViewSwitcher.instance.keyboard.keys) {
            if (key.getCode() == code) {
                float x = key.x + key.width / 2f;
                float y = key.y + key.height / 2f;
                long now = SystemClock.uptimeMillis();
                InputViewSwitcher.instance.mainKeyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                InputViewSwitcher.instance.mainKeyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    /** Puts the keyboard's window on screen (in a host activity's window), so pagers and lists lay their items out. */
    public void showWindow() {
        // The editor the system hands over with the shown window, with its app's package (InputMethodService.doStartInput keeps it).
        info.packageName = ime.getPackageName();
        org.robolectric.util.ReflectionHelpers.setField(ime, "mInputEditorInfo", info);
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        android.view.View root = ime.getWindow().getWindow().getDecorView();
        for (android.view.View v = InputViewSwitcher.instance.inputView; v != null && v != root; v = (android.view.View) v.getParent()) {
            v.setVisibility(android.view.View.VISIBLE);
        }
        host.getWindowManager().addView(ime.getWindow().getWindow().getDecorView(), new android.view.WindowManager.LayoutParams());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    public void type(String letters) {
        for (char c : letters.toCharArray()) {
            tap(c);
        }
    }
}
