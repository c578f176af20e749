package symbol;

/** Character classes the spacing rules ask about. */
public final class CharacterClasses {
    private CharacterClasses() {
    }

    /** A code point that can be part of a word: a letter, a combining mark or a digit. */
    public static boolean isWordCodePoint(int codePoint) {
        if (Character.isLetterOrDigit(codePoint)) {
            return true;
        }
        int type = Character.getType(codePoint);
        return type == Character.NON_SPACING_MARK || type == Character.COMBINING_SPACING_MARK;
    }

    /** Math, currency, modifier and other symbols (+, $, ^, ©...). */
    public static boolean isSpecialSymbol(int codePoint) {
        int type = Character.getType(codePoint);
        return type == Character.MATH_SYMBOL || type == Character.CURRENCY_SYMBOL
                || type == Character.MODIFIER_SYMBOL || type == Character.OTHER_SYMBOL;
    }
}
