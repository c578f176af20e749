package app.keyboard;

import android.inputmethodservice.InputMethodService;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import java.util.Locale;

import config.AppConfig2;
import subtype.ImeInfo;

/**
 * Which keyboard to build: the language, the layout set, the element (letters, shifted letters,
 * symbols, phone, number...), the editor it is for and the size. The builder reads it, and a built
 * Keyboard keeps it as its id.
 */
public class KeyInfo {
    public static final int ELEMENT_ALPHABET = 0;
    public static final int ELEMENT_ALPHABET_MANUAL_SHIFTED = 1;
    public static final int ELEMENT_ALPHABET_AUTOMATIC_SHIFTED = 2;
    public static final int ELEMENT_ALPHABET_SHIFT_LOCKED = 3;
    public static final int ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED = 4;
    public static final int ELEMENT_SYMBOLS = 5;
    public static final int ELEMENT_SYMBOLS_SHIFTED = 6;
    public static final int ELEMENT_PHONE = 7;
    public static final int ELEMENT_PHONE_SYMBOLS = 8;
    public static final int ELEMENT_NUMBER = 9;
    public static final int ELEMENT_EMOJI = 10;
    private static final String[] ELEMENT_NAMES = {"alphabet", "alphabetManualShifted",
            "alphabetAutomaticShifted", "alphabetShiftLocked", "alphabetShiftLockShifted", "symbols",
            "symbolsShifted", "phone", "phoneSymbols", "number", "emoji"};
    private static final String[] MODE_NAMES = {"text", "url", "email", "im", "phone", "number",
            "date", "time", "datetime"};
    public static final int MODE_NUMBER = 5;
    private static final String FULL_KEY_PREFIX = "keyboard_layout_set_full_key";

    public final ImeInfo imeInfo;
    public final Locale locale;
    /** The languages typed together (one, or the mixed-input set). */
    public final String[] subtypeLocales;
    /** The layout set, e.g. "qwerty" or "keyboard_layout_set_full_key_full_screen_handwrite". */
    public final String layoutName;
    public final int elementId;
    public final int mode;
    public final EditorInfo editorInfo;
    public final int imeOptions;
    public final int width;
    public final int height;

    public boolean numberRowEnabled;
    public boolean symbolHintEnabled;
    public boolean w3Enabled;
    public boolean clobberSettingsKey;
    public boolean hasShortcutKey;
    public boolean languageSwitchKeyEnabled;
    public boolean languageSwitchReplaceEmojiEnabled;
    /** The size is given and not adapted to the screen (previews). */
    public boolean fixedSize;
    public boolean tallLayout;
    public boolean handwriting;
    public boolean split;
    public boolean noMiuiPadding;

    public KeyInfo(ImeInfo imeInfo, String[] subtypeLocales, String layoutName, int elementId, int mode,
                   EditorInfo editorInfo, int width, int height) {
        this.imeInfo = imeInfo;
        this.locale = imeInfo.getLocale();
        this.subtypeLocales = subtypeLocales;
        this.layoutName = layoutName;
        this.elementId = elementId;
        this.mode = mode;
        this.editorInfo = editorInfo;
        this.imeOptions = editorInfo == null ? 0 : editorInfo.imeOptions;
        this.width = width;
        this.height = height;
    }

    /** The number pad for the editor the keyboard service is attached to (CandidateViewController). */
    public KeyInfo(InputMethodService ime, int height, int width) {
        this(AppConfig2.getImeInfo(), AppConfig2.getTypingLocales(), "number", ELEMENT_NUMBER, MODE_NUMBER,
                ime.getCurrentInputEditorInfo(), width, height);
    }

    public static String elementIdToName(int elementId) {
        return elementId >= 0 && elementId < ELEMENT_NAMES.length ? ELEMENT_NAMES[elementId] : "unknown";
    }

    public static String modeName(int mode) {
        return mode >= 0 && mode < MODE_NAMES.length ? MODE_NAMES[mode] : "unknown";
    }

    public boolean isAlphabetKeyboard() {
        return elementId <= ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED;
    }

    public boolean isSymbolsKeyboard() {
        return elementId == ELEMENT_SYMBOLS;
    }

    public boolean isSymbolsShiftedKeyboard() {
        return elementId == ELEMENT_SYMBOLS_SHIFTED;
    }

    public boolean isNumberKeyboard() {
        return elementId == ELEMENT_NUMBER || elementId == ELEMENT_PHONE || elementId == ELEMENT_PHONE_SYMBOLS;
    }

    /** Password fields always get the number row, whatever the setting. */
    public boolean isNumberRowForced() {
        return passwordInput() && !isNumberKeyboard();
    }

    /** The full-key layouts (Chinese pinyin and handwriting sets). */
    public boolean isFullKey() {
        return layoutName != null && layoutName.startsWith(FULL_KEY_PREFIX);
    }

    /** Full-key layouts carry their own top row: no number row is added above the letters. */
    public boolean isSpecialLayout() {
        return isFullKey();
    }

    /** Number pads are drawn edge to edge, without the skin's keyboard padding. */
    public boolean ignoresSkinPadding() {
        return isNumberKeyboard();
    }

    public boolean navigateNext() {
        return (imeOptions & EditorInfo.IME_FLAG_NAVIGATE_NEXT) != 0;
    }

    public boolean navigatePrevious() {
        return (imeOptions & EditorInfo.IME_FLAG_NAVIGATE_PREVIOUS) != 0;
    }

    public boolean passwordInput() {
        if (editorInfo == null) {
            return false;
        }
        int variation = editorInfo.inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || variation == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    public boolean isMultiLine() {
        return editorInfo != null && (editorInfo.inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0;
    }

    @Override
    public String toString() {
        return imeInfo.id + "_" + layoutName + "_" + elementIdToName(elementId) + "_" + modeName(mode)
                + "_" + width + "x" + height;
    }
}
