/*
 * Thin divider in the candidate area whose colour follows the theme's suggestion text colour at
 * 0.55 alpha, unless an explicit colour is set. A colour from setSuggestListColor outranks one
 * from setUseColor, and either is drawn fully opaque; zero in both fields means no override. Theme
 * callbacks arrive only while the view is attached.
 */
package com.brirevel.kb.inputview.candidate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.theme.ThemeConfig;
import app.theme.ThemeListener;
import app.theme.ThemeManager;

public class CandidateDividerView extends View implements ThemeListener {
    public final float dividerAlpha = 0.55F;
    public int useColor = 0;
    public int suggestListColor = 0;

    public CandidateDividerView(final Context ctx, final AttributeSet attr) {
        super(ctx, attr);
    }

    @Override
    public final void onThemeChanged(final ThemeConfig theme) {
        if (theme != null) {
            int color = theme.getColor("candidate", "suggestion_text_color");
            setBackgroundColor(color);
            setAlpha(dividerAlpha);
        }
        // These checks run after the theme colour, so on every theme change suggestListColor wins
        // over useColor, which wins over the theme.
        if (this.useColor != 0) {
            setBackgroundColor(useColor);
            setAlpha(1.0F);
        }
        if (suggestListColor != 0) {
            setBackgroundColor(suggestListColor);
            setAlpha(1.0F);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        ThemeManager.getInstance().addThemeListener(this, true);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThemeManager.getInstance().removeThemeListener(this);
    }

    public void setSuggestListColor(final int suggestListColor) {
        // Applied at once and kept for later theme changes; passing 0 paints 0 now but stops
        // overriding on the next theme change.
        this.suggestListColor = suggestListColor;
        setBackgroundColor(suggestListColor);
        setAlpha(1.0F);
    }

    public void setUseColor(final int color) {
        // Ignored, and not stored, while a suggest list colour is set.
        if (suggestListColor == 0) {
            useColor = color;
            setBackgroundColor(useColor);
            setAlpha(1.0F);
        }
    }
}
