/*
 * A LinearLayout that works out whether the soft keyboard is showing from changes in its own
 * height, measured against an expected keyboard height. The constructor and small resizes compute
 * that height in refreshKeyboardHeight. onSizeChanged keeps the tallest height seen in maxHeight
 * and compares each new height with it and with the previous height. It then calls onShow or
 * onHide on the weakly held listener. Each layout pass also notifies the OnLayoutListener entries
 * in layoutListeners.
 */
package com.brirevel.kb.sticker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.KeyboardLayoutUtils;
import experiment.ExperimentManager;
import globals.AppGlobals;
import app.candidate.control.KeyboardHeightManager;
import app.mmkv.MmkvSwitch;
import app.prefs.process.PrefUtils;
import service.ServiceLocator;

public class SoftKeyboardListenLayout extends LinearLayout {
    /**
     * Held weakly, so the view does not keep the listener alive; if nothing else references it,
     * callbacks silently stop.
     */
    public WeakReference<OnSoftKeyboardListener> softKeyboardListener;
    public int keyboardHeight;
    /**
     * Callers add entries directly; onLayout casts each element to OnLayoutListener, so any other
     * type throws ClassCastException there.
     */
    public final ArrayList layoutListeners = new ArrayList();
    public int maxHeight;

    public SoftKeyboardListenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshKeyboardHeight();
    }

    /**
     * The height depends on a flag that is true when either the number row or the dynamic keyboard
     * setting is on.
     */
    public final void refreshKeyboardHeight() {
        // Fails fast if the shared config is not set up
        ServiceLocator.getInstance().prefs.getClass();
        KeyboardHeightManager.markDirty();
        boolean flag = false;
        boolean hasNumberRow = PrefUtils.getBoolean(getContext(), "key_number_row_enabled", false);
        if (ExperimentManager.isEnabled()
                && MmkvSwitch.mmkvEnabled) {
            // With both switches on, the experiment value wins and the stored preference only
            // serves as its default.
            hasNumberRow = ExperimentManager.getBoolean("key_number_row_enabled", hasNumberRow);
        }

        boolean isDynamicKeyboard = PrefUtils.getBoolean(AppGlobals.context, "key_keyboard_dynamic", false);
        KeyboardLayoutUtils configManager = ServiceLocator.getInstance().prefs;
        Context context = getContext();
        if (hasNumberRow || isDynamicKeyboard) {
            flag = true;
        }
        configManager.getClass();
        keyboardHeight = KeyboardHeightManager.getKeyboardHeight(context, flag);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (OnLayoutListener layoutListener : (ArrayList<OnLayoutListener>) layoutListeners) {

            layoutListener.onLayoutChanged();
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no listener set, maxHeight is not tracked either, so detection starts from the
        // first resize after setOnSoftKeyboardListener.
        if (softKeyboardListener != null) {
            OnSoftKeyboardListener listener = softKeyboardListener.get();
            // maxHeight only grows and serves as the height with no keyboard covering the layout.
            if (maxHeight < h) {
                maxHeight = h;
            }
            // The first size pass has oldh 0 and only records maxHeight, so no callback fires.
            if (oldh != 0) {
                // Integer half of the keyboard height is the threshold: keyboardHeight 800,
                // maxHeight 2000, h 1500 gives 500 > 400, so onShow.
                if (maxHeight - h > keyboardHeight / 2) {
                    if (listener != null) {
                        listener.onShow();
                    }
                } else {
                    // Returning from 1500 to 2000 gives maxHeight - h = 0, so this branch sees
                    // growth 500 > 400 and calls onHide.
                    if (h - oldh > keyboardHeight / 2) {
                        if (listener != null) {
                            listener.onHide();
                        }
                    } else {
                        // Smaller changes recompute the keyboard height, so a settings change is
                        // picked up on the next resize.
                        refreshKeyboardHeight();
                    }
                }
            }

        }
    }

    public final void setOnSoftKeyboardListener(OnSoftKeyboardListener listener) {
        this.softKeyboardListener = new WeakReference<>(listener);
    }

    public interface OnSoftKeyboardListener {
        void onShow();

        void onHide();
    }

    public static class NoOpSoftKeyboardListener implements OnSoftKeyboardListener {
        @Override
        public final void onShow() {
            //Empty function
        }

        @Override
        public void onHide() {
            //Empty function
        }
    }

    public interface OnLayoutListener {
        void onLayoutChanged();
    }
}
