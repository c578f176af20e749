package com.brirevel.kb.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevel.kb.R;
import com.brirevel.kb.widget.switchbutton.SwitchButton;

import app.util.ColorStateUtil;

/**
 * Skin styling of the keyboard's dialogs, panels and switches: containers, titles and contents
 * through ButtonPressHelper (the current skin's colours); switches in the dark-skin or default
 * palette.
 */
public final class SwitchStyler {

    private SwitchStyler() {
    }

    public static void styleContainer(Context context, View container) {
        ButtonPressHelper.applyContainerStyle(context, container);
    }

    public static void styleBackground(Context context, View container) {
        styleContainer(context, container);
    }

    public static void applyDialogBackground(Context context, View container) {
        styleContainer(context, container);
    }

    public static void applyStyle(Context context, View container) {
        styleContainer(context, container);
    }

    public static void applyViewStyle(Context context, View container) {
        styleContainer(context, container);
    }

    public static void styleTitle(TextView title) {
        ButtonPressHelper.applyTitleStyle(title);
    }

    public static void applyTitleStyle(TextView title) {
        styleTitle(title);
    }

    public static void applyTextStyle(TextView text) {
        styleTitle(text);
    }

    public static void styleContent(TextView content) {
        ButtonPressHelper.applyContentStyle(content);
    }

    public static void applyContentStyle(TextView content) {
        styleContent(content);
    }

    public static void styleHint(TextView hint) {
        styleContent(hint);
    }

    /** A panel button: its label in the skin's title colour (its own touch listener handles presses). */
    public static void stylePress(TextView button) {
        styleTitle(button);
    }

    public static void setTint(int color, ImageView view) {
        view.setColorFilter(color);
    }

    /** The switch palette for a dark skin. */
    public static void applyStyle(SwitchButton button) {
        style(button, R.color.checkbox_switch_circle_uncheck_color_dark_skin);
    }

    public static void styleChecked(SwitchButton button) {
        applyStyle(button);
    }

    /** The default (light skin) switch palette. */
    public static void applyDefaultStyle(SwitchButton button) {
        style(button, R.color.checkbox_switch_circle_uncheck_color);
    }

    public static void styleUnchecked(SwitchButton button) {
        applyDefaultStyle(button);
    }

    private static void style(SwitchButton button, int uncheckedThumbRes) {
        Resources res = button.getResources();
        button.setBackColor(ColorStateUtil.fromCheckedColors(res.getColor(R.color.checkbox_switch_high_light_color),
                res.getColor(R.color.checkbox_switch_bg_disable_color)));
        button.setThumbColor(ColorStateUtil.fromCheckedColors(res.getColor(R.color.checkbox_switch_circle_color),
                res.getColor(uncheckedThumbRes)));
    }
}
