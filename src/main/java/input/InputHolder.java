package input;

import android.view.inputmethod.InputConnection;

import app.candidate.control.InputViewSwitcher;
import com.brirevel.kb.LatinIME;

/**
 * The text of the editor the keyboard is typing into, read and written through the running
 * input method's current connection. Every call does nothing (or reads "") while no editor is bound.
 */
public class InputHolder {
    /** How far before and after the cursor the text is read. */
    private static final int MAX_LENGTH = 1000;

    public InputConnection getInputConnection() {
        // The connection the keys write to (a search box over the keyboard while it takes the input).
        LatinIME ime = InputViewSwitcher.instance.ime;
        return ime == null ? null : ime.getInputConnection();
    }

    /** The editor's text before the cursor. */
    public CharSequence getText() {
        InputConnection ic = getInputConnection();
        CharSequence text = ic == null ? null : ic.getTextBeforeCursor(MAX_LENGTH, 0);
        return text == null ? "" : text;
    }

    /** The word being composed on the keyboard, or "" when none is. */
    public CharSequence getComposingText() {
        LatinIME ime = InputViewSwitcher.instance.ime;
        CharSequence text = ime == null || ime.inputLogic == null ? null : ime.inputLogic.getComposingState().composedText;
        return text == null ? "" : text;
    }

    /** The editor's text after the cursor, or null when there is none to read. */
    public CharSequence getSuffix() {
        InputConnection ic = getInputConnection();
        return ic == null ? null : ic.getTextAfterCursor(MAX_LENGTH, 0);
    }

    /** Replaces the editor's text around the cursor with text. */
    public void setText(CharSequence text) {
        InputConnection ic = getInputConnection();
        if (ic == null) {
            return;
        }
        CharSequence suffix = getSuffix();
        ic.beginBatchEdit();
        ic.finishComposingText();
        ic.deleteSurroundingText(getText().length(), suffix == null ? 0 : suffix.length());
        ic.commitText(text, 1);
        ic.endBatchEdit();
    }

    /**
     * Deletes up to before characters before and after characters after the cursor (ending any
     * composing first when finishComposing is set) and puts the cursor at cursor.
     */
    public void resetInput(int before, boolean finishComposing, int after, int cursor) {
        InputConnection ic = getInputConnection();
        if (ic == null) {
            return;
        }
        ic.beginBatchEdit();
        if (finishComposing) {
            ic.finishComposingText();
        }
        ic.deleteSurroundingText(before, after);
        ic.setSelection(cursor, cursor);
        ic.endBatchEdit();
    }
}
