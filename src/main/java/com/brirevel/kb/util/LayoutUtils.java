/*
 * Two layout helpers: one tells whether the application's current locale lays text out right to
 * left, the other sets a view's four margins and ignores null params.
 */
package com.brirevel.kb.util;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.AppHolder;

import java.util.Locale;

public final class LayoutUtils {
    public static boolean isRtlLayout() {
        Locale locale = AppHolder.getApplication().getResources().getConfiguration().locale;
        return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
    }

    public static void setMargins(ViewGroup.MarginLayoutParams marginLayoutParams, int start, int top, int end, int bottom) {
        if (marginLayoutParams == null) {
            return;
        }
        // Start and end rather than left and right, so these margins swap sides in a right-to-left
        // layout.
        marginLayoutParams.setMarginStart(start);
        marginLayoutParams.setMarginEnd(end);
        marginLayoutParams.topMargin = top;
        marginLayoutParams.bottomMargin = bottom;
    }
}
