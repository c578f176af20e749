package plugin;

/** What the user types, handed to the suggestion module; the intercept calls may consume it. */
public interface InputEventListener {
    boolean interceptInput(CharSequence text);

    boolean interceptDelete();

    void onCodeInput(int primaryCode, int x, int y);

    void onComposingChanged();

    void onClearCandidate();

    void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
            int candidatesStart, int candidatesEnd);

    void onSubtypeChanged();
}
