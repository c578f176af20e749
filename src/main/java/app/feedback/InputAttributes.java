package app.feedback;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.utils.InputTypeUtils;

/** What the settings need to know about the editor the keyboard is typing into. */
public final class InputAttributes {
    public final EditorInfo editorInfo;
    public final String packageName;
    public final boolean isFullscreenMode;
    /** Password and no-learning fields: nothing typed there may be learned or corrected. */
    public final boolean incognito;
    /** Two spaces may become ". " only in plain text fields (not passwords, e-mail or URLs). */
    public final boolean doubleSpaceAllowed;

    public InputAttributes(EditorInfo editorInfo, String packageName, boolean isFullscreenMode) {
        this.editorInfo = editorInfo;
        this.packageName = editorInfo != null && editorInfo.packageName != null ? editorInfo.packageName : packageName;
        this.isFullscreenMode = isFullscreenMode;
        this.incognito = InputTypeUtils.isSensitiveEditor(editorInfo);
        this.doubleSpaceAllowed = editorInfo == null
                || ((editorInfo.inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
                && !InputTypeUtils.isExcludedInput(editorInfo));
    }
}
