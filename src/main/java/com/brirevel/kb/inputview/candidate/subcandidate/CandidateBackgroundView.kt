/*
 * Fills this frame's background from the current theme's convenient/background drawable, and keeps
 * the old background when the theme is null or has no such drawable. The view listens to the theme
 * manager only between attach and detach, so a detached view gets no theme updates.
 */
package com.brirevel.kb.inputview.candidate.subcandidate

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.theme.ThemeConfig
import app.theme.ThemeListener
import app.theme.ThemeManager

class CandidateBackgroundView : FrameLayout, ThemeListener {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onThemeChanged(theme: ThemeConfig?) {
        if (theme == null) return

        val background = theme.getDrawable("convenient", "background")
        if (background != null) {
            // Prefer a new instance built from the constant state when one is available
            val clone = if (background.constantState != null) {
                // A fresh instance has its own bounds and state, so sizing it for this view leaves
                // the drawable held by the theme untouched.
                background.constantState?.newDrawable()
            } else {
                background
            }
            setBackground(clone)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        var instance = ThemeManager.getInstance()
        instance.addThemeListener(this, true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        var instance = ThemeManager.getInstance()
        instance.removeThemeListener(this)
    }
}
