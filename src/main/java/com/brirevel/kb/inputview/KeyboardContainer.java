package com.brirevel.kb.inputview;

import android.content.Context;
import android.util.AttributeSet;

import app.theme.ThemeManager;

/**
 * The keyboard region of the input view, with the calls the panels and dialogs over it use to
 * bring its background and layout back in step.
 */
public class KeyboardContainer extends KeyboardRegion {

    public KeyboardContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the keyboard background from the current theme again; without force only when none is drawn. */
    public void updateBackground(boolean force) {
        if (force || background == null) {
            onThemeChanged(ThemeManager.getInstance().currentTheme);
        }
    }

    /** Lays the keyboard out again after a view above it changed; redraw repaints it too. */
    public void updateLayout(boolean redraw) {
        requestLayout();
        if (redraw) {
            invalidate();
        }
    }
}
