package toolbar;

import android.view.inputmethod.EditorInfo;

/** Hands a newly started editor to the cool-font bar, which applies its font per app package. */
public final class ToolbarEditorHelper {
    private ToolbarEditorHelper() {
    }

    public static void onStartInput(String locale, EditorInfo info) {
        ToolbarState state = ToolbarState.getInstance();
        state.inputHelper.packageName = info.packageName;
        state.shouldUpdate = true;
        state.refresh();
    }
}
