package app.text;

import android.text.style.ForegroundColorSpan;

/** Colours the part of a suggestion that matches the typed keyword. */
public class HighlightSpan extends ForegroundColorSpan {

    public HighlightSpan(int color) {
        super(color);
    }
}
