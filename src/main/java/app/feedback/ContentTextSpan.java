package app.feedback;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.view.View;

import androidx.core.content.ContextCompat;

/** Colors the plain (non-link) parts of a dialog text with a color resource, read from the view's context when drawn. */
public final class ContentTextSpan extends CharacterStyle {
    private final View view;
    private final int colorRes;

    public ContentTextSpan(View view, int colorRes) {
        this.view = view;
        this.colorRes = colorRes;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(ContextCompat.getColor(view.getContext(), colorRes));
        textPaint.setUnderlineText(false);
    }
}
