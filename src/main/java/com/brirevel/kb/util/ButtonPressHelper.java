package com.brirevel.kb.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import app.theme.ThemeConfig;
import app.theme.ThemeManager;

/**
 * Styles the keyboard's dialogs and buttons with the current skin: the container takes the skin's
 * panel background, titles and contents its text colors; a pressed button is dimmed.
 */
public final class ButtonPressHelper {
    private static final float PRESSED_ALPHA = 0.6f;
    private static final float CORNER_DP = 8f;

    private ButtonPressHelper() {
    }

    public static void applyContainerStyle(Context context, View container) {
        ThemeConfig theme = ThemeManager.getInstance().currentTheme;
        if (theme == null || container == null) {
            return;
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(theme.getColor("convenient", "background"));
        background.setCornerRadius(CORNER_DP * context.getResources().getDisplayMetrics().density);
        container.setBackground(background);
    }

    public static void applyTitleStyle(TextView title) {
        applyTextColor(title, "title_text_color");
    }

    public static void applyContentStyle(TextView content) {
        applyTextColor(content, "subtitle_text_color");
    }

    public static void applyNormalStyle(View button) {
        button.setAlpha(1f);
    }

    public static void applyPressedStyle(View button) {
        button.setAlpha(PRESSED_ALPHA);
    }

    private static void applyTextColor(TextView view, String key) {
        ThemeConfig theme = ThemeManager.getInstance().currentTheme;
        if (theme != null && view != null) {
            view.setTextColor(theme.getColor("convenient", key));
        }
    }
}
