package com.brirevel.kb.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevel.kb.R;

/**
 * The action bar of the screens: a back icon (id action_bar_icon) followed by the title.
 */
public class ActionbarView extends LinearLayout {
    public final ImageView iconView;
    public final TextView titleView;
    /** Text button at the bar's end (e.g. "Send"); hidden until a screen gives it a text. */
    public final TextView menuView;

    public ActionbarView(Context context) {
        this(context, null);
    }

    public ActionbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        iconView = new ImageView(context);
        iconView.setId(R.id.action_bar_icon);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        addView(iconView, new LayoutParams(size, size));
        // The screens' title (BaseActivity looks it up as action_bar_title).
        titleView = new ScaleTextView(context);
        titleView.setId(R.id.action_bar_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        menuView = new TextView(context);
        menuView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        menuView.setGravity(Gravity.CENTER);
        // Greyed but readable while disabled, the app's blue while it acts.
        menuView.setTextColor(app.util.ColorStateUtil.createColorStateList(0xFF9E9E9E,
                getResources().getColor(R.color.app_high_light_color), getResources().getColor(R.color.app_high_light_color)));
        menuView.setMinWidth(size);
        menuView.setVisibility(GONE);
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
    }

    public void setIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setIconClickListener(View.OnClickListener listener) {
        iconView.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setMenuText(CharSequence text) {
        menuView.setText(text);
        menuView.setVisibility(VISIBLE);
    }

    public void setMenuEnable(boolean enable) {
        menuView.setEnabled(enable);
    }

    public void setMenuClickListener(View.OnClickListener listener) {
        menuView.setOnClickListener(listener);
    }
}
