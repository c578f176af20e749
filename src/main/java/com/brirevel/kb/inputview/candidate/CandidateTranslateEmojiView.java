/*
 * Undo bar shown in the candidate area after emoji translation; a click sends the currently typed
 * word back through the keyboard action listener. The child views are looked up once inflation
 * finishes and are then restyled on every theme change, from the candidate suggestion text colour.
 * The action listener has to be set before the first click.
 */
package com.brirevel.kb.inputview.candidate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.candidate.control.InputViewSwitcher;
import app.dorritec.KeyboardActionListener;
import app.theme.ThemeConfig;
import app.theme.ThemeListener;
import app.theme.ThemeManager;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;

import tint.TintedDrawable;

public class CandidateTranslateEmojiView extends LinearLayout implements View.OnClickListener, ThemeListener {

    public TextView undoText;
    public ImageView undoIcon;
    public View undoLayout;
    public KeyboardActionListener actionListener;

    public CandidateTranslateEmojiView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // These ids must exist in the inflated layout, because onThemeChanged and onClick use the
        // fields without null checks.
        undoLayout = findViewById(R.id.undo_layout);
        undoText = findViewById(R.id.undo_text);
        undoIcon = findViewById(R.id.undo_icon);
        undoLayout.setOnClickListener(this);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A theme change can arrive only after inflation has filled the child fields it restyles.
        ThemeManager.getInstance().addThemeListener(this, true);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThemeManager.getInstance().removeThemeListener(this);
    }

    @Override
    public final void onThemeChanged(ThemeConfig theme) {
        if (theme != null) {
            ColorStateList colorStateList = theme.getColorStateList("candidate", "suggestion_text_color");
            StateListDrawable background = new StateListDrawable();
            ColorDrawable normalDrawable = new ColorDrawable();
            normalDrawable.setAlpha(0);
            ColorDrawable pressedDrawable = new ColorDrawable();
            // The pressed colour is the selected-state suggestion colour plus a fixed constant,
            // and falls back to 0 when the list has no selected colour.
            pressedDrawable.setColor(838860800 + colorStateList.getColorForState(new int[]{android.R.attr.state_selected}, 0));
            // StateListDrawable uses the first state set that matches, and a pressed view is also
            // enabled, so the pressed state has to be added before the transparent enabled state.
            background.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            background.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
            undoLayout.setBackgroundDrawable(background);
            undoText.setTextColor(colorStateList);
            ColorStateList finalColorStateList = theme.getColorStateList("candidate", "suggestion_text_color");
            Drawable undoIconDrawable = getResources().getDrawable(R.drawable.icn_emoji_translate_undo);
            // The undo icon is tinted with the same colour list as the text, so both follow the
            // theme.
            TintedDrawable undoColor = new TintedDrawable(undoIconDrawable, finalColorStateList);
            undoIcon.setImageDrawable(undoColor);
        }
    }

    public void setKeyboardActionListener(KeyboardActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public final void onClick(View v) {
        // Reads the composer's current typed text at click time.
        String originWord = InputViewSwitcher.instance.ime.inputLogic.wordComposer.typedText;
        // Throws a NullPointerException if setKeyboardActionListener has not been called.
        actionListener.onTextInput(2, originWord);

        StatisticHelper.report(100674, null);
    }
}
