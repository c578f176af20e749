package settings;

/**
 * What the keyboard core asks of the input-method host about the window it draws in; the IME's
 * helper.ImeInputHelper answers it and ConfigManager hands it out.
 */
public interface ImeConfig {
    /** Whether the screen is too narrow for the full toolbar. */
    boolean isNarrow();

    /** Whether the keyboard is drawn split in two halves. */
    boolean isSplitLayout();

    /** Whether the candidate bar shows its emoji entry. */
    boolean isEmojiEntryEnabled();

    /** Whether switching the input language from the keyboard is off (the space bar then shows no globe). */
    boolean isInputDisable();
}
