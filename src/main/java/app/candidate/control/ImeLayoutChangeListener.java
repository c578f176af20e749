/*
 * Passes bottom-edge layout changes on to InputViewSwitcher, filtered by the package of the editor
 * the IME currently serves.
 */
package app.candidate.control;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.brirevel.kb.LatinIME;

/**
 * Calls onKeyboardSizeChanged(false) when the observed view's bottom edge moves while one of
 * three listed packages owns the editor.
 */
public final class ImeLayoutChangeListener implements View.OnLayoutChangeListener {

    public final InputViewSwitcher owner;

    public ImeLayoutChangeListener(InputViewSwitcher owner) {
        this.owner = owner;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Changes to left, top or right alone trigger nothing; the observed view's bottom must
        // differ from its old value.
        if (oldBottom != bottom) {
            InputViewSwitcher switcher = this.owner;
            LatinIME ime = switcher.ime;
            EditorInfo editorInfo = null;
            if (ime != null) {
                editorInfo = ime.getCurrentInputEditorInfo();
            }

            // The empty default covers a missing IME or editor info, so none of the package checks
            // match. Calling equals on the constants also tolerates a null packageName.
            String packgeName = "";
            if (editorInfo != null) {
                packgeName = editorInfo.packageName;
            }

            if ("com.android.vending".equals(packgeName)
                    || "com.android.chrome".equals(packgeName)
                    || "com.google.android.googlequicksearchbox".equals(packgeName)) {
                switcher.onKeyboardSizeChanged(false);
            }
        }
    }
}
