package app.dorritec;

/**
 * What a key press turns into: the keyboard view, the toolbar items and the candidate views call
 * it with a key code (negative codes are the keyboard's own actions, e.g. -5 delete, -1 shift,
 * -16 language, -57 cursor pad) or with a text to commit.
 */
public interface KeyboardActionListener {

    /** A key went down; feedback (sound, vibration) is given here. */
    void onPressKey(int code, int x, int y, boolean isSinglePointer);

    /** The key's code is input: a character code is typed, a negative code runs its action. */
    void onCodeInput(int code, int x, int y, boolean isKeyRepeat);

    /** The key went up. */
    void onReleaseKey(int code, boolean withSliding);

    /** A whole text (a suggestion, an emoji, a hashtag) is committed. */
    void onTextInput(int source, String text);
}
