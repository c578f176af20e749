package com.brirevel.kb.inputview.convenient.gif;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import app.theme.ThemeConfig;

/**
 * The GIF search box on the candidate bar. After a search is committed it shows the query without
 * a cursor; while its text is clickable, a tap tells the listener so the query can be edited again.
 */
public class GifSearchEditText extends AppCompatEditText {

    public interface Listener {
        /** A tap on the committed query. */
        default void onTextClicked(GifSearchEditText view) {
        }
    }

    /** True once the query was searched; cleared when it is edited again. */
    public boolean searchCommitted;
    private boolean textClickable;
    private Listener listener;

    public GifSearchEditText(Context context) {
        super(context);
    }

    public GifSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifSearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Takes the candidate bar's text colour from theme, the hint at half strength; null keeps the colours. */
    public void applyTheme(ThemeConfig theme) {
        ColorStateList colors = theme == null ? null : theme.getColorStateList("candidate", "suggestion_text_color");
        if (colors != null) {
            setTextColor(colors);
            setHintTextColor(colors.withAlpha(128));
        }
    }

    public void setTextClickable(boolean clickable) {
        textClickable = clickable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (textClickable && event.getActionMasked() == MotionEvent.ACTION_UP) {
            textClickable = false;
            searchCommitted = false;
            setCursorVisible(true);
            if (listener != null) {
                listener.onTextClicked(this);
            }
        }
        return super.onTouchEvent(event);
    }
}
