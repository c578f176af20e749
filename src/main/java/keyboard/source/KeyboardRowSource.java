package keyboard.source;

/** Supplies rows of its own to a keyboard build. */
public interface KeyboardRowSource {
    /** Adds this source's rows after the layout's row rowNumber. */
    void insertKeyboardRows(int rowNumber);
}
