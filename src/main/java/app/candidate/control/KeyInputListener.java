/*
 * Declares callbacks for text, cursor and selection ranges, and for key input, press and release
 * at coordinates with a repeat flag.
 */
package app.candidate.control;

public interface KeyInputListener {
    void onTextChanged(int start, int end);
    void onCursorMoved(int start, int end);
    void onSelectionChanged(int start, int end);
    void onCodeInput(int code, int x, int y);
    void onKeyReleased(int code, int x, int y, boolean isRepeat);
    void onKeyPressed(int code, int x, int y, boolean isRepeat);
}
