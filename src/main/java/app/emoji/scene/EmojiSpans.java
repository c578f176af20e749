package app.emoji.scene;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.text.BreakIterator;

import app.raldetix.RaldeTix;

/**
 * Draws the emojis of a text with the scene's emoji style instead of the system font.
 */
public final class EmojiSpans {
    private EmojiSpans() {
    }

    /**
     * Each character cluster that the style has an image for becomes an image span sized like the
     * text line. Returns null when the scene has no style or nothing was replaced.
     */
    public static SpannableString build(EmojiScene scene, CharSequence text) {
        RaldeTix style = scene == null ? null : scene.getStyle();
        if (style == null || text == null || text.length() == 0) {
            return null;
        }
        SpannableString result = new SpannableString(text);
        BreakIterator clusters = BreakIterator.getCharacterInstance();
        String plain = text.toString();
        clusters.setText(plain);
        boolean replaced = false;
        for (int start = clusters.first(), end = clusters.next(); end != BreakIterator.DONE;
                start = end, end = clusters.next()) {
            String cluster = plain.substring(start, end);
            if (!style.hasEmoji(cluster)) {
                continue;
            }
            Drawable drawable = style.getDrawable(cluster);
            if (drawable == null) {
                continue;
            }
            result.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM) {
                @Override
                public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
                    // A square as tall as a line of the text it stands in, at the paint's size.
                    int size = paint.getFontMetricsInt(null);
                    getDrawable().setBounds(0, 0, size, size);
                    return super.getSize(paint, text, start, end, fm);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            replaced = true;
        }
        return replaced ? result : null;
    }
}
