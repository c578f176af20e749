package com.brirevel.kb.inputview.floating;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.theme.ThemeConfig;

/**
 * The frame the floating keyboard sits in. While it is dragged it is drawn pressed; when the drag
 * ends the settle animation (held so a new drag can cancel it) moves it to its final place.
 */
public class FloatingKbdShell extends FrameLayout {

    public Animator settleAnimator;
    public boolean pressed;

    public FloatingKbdShell(Context context) {
        super(context);
    }

    public FloatingKbdShell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onDragEnded() {
        pressed = false;
        setPressed(false);
    }

    /** The shell takes the skin's keyboard background, or its plain background color. */
    public void applyTheme(ThemeConfig theme) {
        Drawable background = theme.getDrawable("keyboard", "background");
        if (background != null) {
            setBackground(background);
        } else {
            setBackgroundColor(theme.getColor("convenient", "background"));
        }
    }
}
