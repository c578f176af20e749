/*
 * Holds one run of glyph spans with its separator character, font size, font family and source
 * text. The hash is built only from the separator, the text and the family, so runs that differ
 * only in size or spans hash alike.
 */
package graphics;

import java.util.ArrayList;
import java.util.List;

import font.Glyph;
import util.HashUtil;

public final class TextRun {
    public final List<Glyph> spans;
    public final char separator;
    public final double size;
    public final String fontFamily;
    public final String text;

    public TextRun(ArrayList spans, char separator, double size, String fontFamily, String text) {
        this.spans = spans;
        this.separator = separator;
        this.size = size;
        this.fontFamily = fontFamily;
        this.text = text;
    }

    /**
     * fontFamily must be non-null because its hashCode is called. The separator goes in multiplied
     * by 31 before the family's hash is added.
     */
    public static int computeHash(char separator, String text, String fontFamily) {
        return HashUtil.combine(text, separator * 31, 31) + fontFamily.hashCode();
    }

    public final int hashCode() {
        String text = this.text;
        String fontFamily = this.fontFamily;
        return computeHash(separator, text, fontFamily);
    }
}
