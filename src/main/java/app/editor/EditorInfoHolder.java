package app.editor;

import android.view.inputmethod.EditorInfo;

import com.brirevel.kb.LatinIME;

/** The editor the keyboard is typing into now, or null while no keyboard service runs. */
public final class EditorInfoHolder {
    private EditorInfoHolder() {
    }

    public static EditorInfo getCurrentEditorInfo() {
        LatinIME ime = LatinIME.sIME;
        return ime != null ? ime.getCurrentInputEditorInfo() : null;
    }
}
