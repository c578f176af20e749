package com.brirevel.kb.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tint.TintedDrawable;

/**
 * A button of the cursor pad: an icon over a label. The icon is tinted with the normal color and
 * with the pressed color while pressed.
 */
public class ClipboardButtonView extends LinearLayout {

    public final ImageView iconView;
    public final TextView textView;

    public ClipboardButtonView(Context context) {
        this(context, null);
    }

    public ClipboardButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        iconView = new ImageView(context);
        iconView.setDuplicateParentStateEnabled(true);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f));
        textView = new TextView(context);
        textView.setDuplicateParentStateEnabled(true);
        textView.setGravity(Gravity.CENTER);
        CharSequence label = attrs != null
                ? attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text") : null;
        if (label != null && label.length() > 0 && label.charAt(0) == '@') {
            textView.setText(attrs.getAttributeResourceValue(
                    "http://schemas.android.com/apk/res/android", "text", 0));
        } else {
            textView.setText(label);
        }
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIcon(Drawable icon, int normalColor, int pressedColor) {
        ColorStateList tint = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                new int[]{pressedColor, normalColor});
        iconView.setImageDrawable(icon == null ? null : new TintedDrawable(icon, tint));
    }

    public void setText4TextView(String text) {
        textView.setText(text);
    }

    public void setTextColor4TextView(ColorStateList colors) {
        textView.setTextColor(colors);
    }
}
