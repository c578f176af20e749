package com.brirevel.kb.inputview.onehanded;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.candidate.control.InputViewSwitcher;
import app.keyboard.controls.OneHandedManager;
import app.ui.listeners.ToolsClickListener;

import com.brirevel.kb.R;

/**
 * The room beside the one-handed keyboard: a button that moves the keys to the other side and one
 * that gives the keyboard its full size back. Closing it takes it off the screen.
 */
public class OneHandedView extends FrameLayout implements app.theme.ThemeListener {

    private final LinearLayout column;

    public OneHandedView(Context context) {
        super(context);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        column.addView(button(R.string.one_handed_switch_side, v -> {
            OneHandedManager.INSTANCE.updateModel(null, null, null, !OneHandedManager.model.isKbdLeft);
            InputViewSwitcher.instance.placeOneHanded();
        }));
        column.addView(button(R.string.one_handed_full_size, new ToolsClickListener(this, 1)));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private TextView button(int text, View.OnClickListener listener) {
        TextView button = new TextView(getContext());
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(14);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    /** Registered while on screen, as the keyboard region is: a theme applied meanwhile recolours the buttons. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        app.theme.ThemeManager.getInstance().addThemeListener(this, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        app.theme.ThemeManager.getInstance().removeThemeListener(this);
        super.onDetachedFromWindow();
    }

    /** The buttons are drawn on the keyboard's background, so in the theme's key colour. */
    @Override
    public void onThemeChanged(app.theme.ThemeConfig theme) {
        for (int i = 0; i < column.getChildCount(); i++) {
            ((TextView) column.getChildAt(i)).setTextColor(theme == null ? 0xFF263238 : theme.getColor("keyboard", "key_color"));
        }
    }

    public void close() {
        setVisibility(GONE);
    }
}
