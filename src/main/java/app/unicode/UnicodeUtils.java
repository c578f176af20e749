package app.unicode;

/** Code point classes the suggestion code asks about: symbols (math, currency, modifier, other) and emoji. */
public final class UnicodeUtils {

    public static boolean isSymbol(int codePoint) {
        switch (Character.getType(codePoint)) {
            case Character.MATH_SYMBOL:
            case Character.CURRENCY_SYMBOL:
            case Character.MODIFIER_SYMBOL:
            case Character.OTHER_SYMBOL:
                return true;
            default:
                return false;
        }
    }

    /** How many code points of text are symbols (0 for null). */
    public static int countSymbols(CharSequence text) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < text.length(); ) {
            int codePoint = Character.codePointAt(text, i);
            if (isSymbol(codePoint)) {
                count++;
            }
            i += Character.charCount(codePoint);
        }
        return count;
    }

    /** Pictographs, emoticons, transport/map, flags and the dingbat and misc-symbol blocks. */
    public static boolean isEmojiCodePoint(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0x200D || codePoint == 0xFE0F;
    }
}
