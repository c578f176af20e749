package app.feedback;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.InputConnection;

/**
 * Writes text into the editor the keyboard serves: reads around the cursor, commits, deletes and
 * ends composing on the service's current connection (inputConnection, null while no editor is
 * bound); cachedConnection is the kept connection used when no live one is at hand.
 */
public class TextCommitter {
    private static TextCommitter instance;

    private final InputMethodService service;
    public final CachedInputConnection cachedConnection;
    public InputConnection inputConnection;
    /** The text last committed before a new word starts composing ("" at first). */
    public CharSequence composingText = "";

    public TextCommitter(InputMethodService service) {
        this.service = service;
        this.cachedConnection = new CachedInputConnection(service);
        instance = this;
    }

    /** The committer of the running keyboard service (null before it made one). */
    public static TextCommitter getInstance() {
        return instance;
    }

    private InputConnection connection() {
        inputConnection = service.getCurrentInputConnection();
        return inputConnection;
    }

    public CharSequence getTextBeforeCursor(int length, int flags) {
        InputConnection ic = connection();
        return ic == null ? null : ic.getTextBeforeCursor(length, flags);
    }

    public CharSequence getTextAfterCursor(int length, int flags) {
        InputConnection ic = connection();
        return ic == null ? null : ic.getTextAfterCursor(length, flags);
    }

    /** Deletes around the cursor; with finishComposing the composing text is fixed first. */
    public void deleteSurroundingText(int beforeLength, boolean finishComposing, int afterLength, int flags) {
        InputConnection ic = connection();
        if (ic == null) return;
        ic.beginBatchEdit();
        if (finishComposing) {
            ic.finishComposingText();
        }
        ic.deleteSurroundingText(beforeLength, afterLength);
        ic.endBatchEdit();
    }

    public void deleteBeforeCursor(int length, boolean finishComposing, int afterLength, int flags) {
        deleteSurroundingText(length, finishComposing, afterLength, flags);
    }

    /** Commits text at the cursor; with finishComposing any composing text is fixed first. */
    public void commitText(CharSequence text, int newCursorPosition, boolean finishComposing) {
        InputConnection ic = connection();
        if (ic == null) return;
        if (finishComposing) {
            ic.finishComposingText();
        }
        ic.commitText(text, newCursorPosition);
        composingText = text;
    }

    public void finishComposingInput() {
        InputConnection ic = connection();
        if (ic != null) {
            ic.finishComposingText();
        }
    }

    /** Fixes what is composed and forgets the last commit. */
    public void reset() {
        finishComposingInput();
        composingText = "";
    }
}
