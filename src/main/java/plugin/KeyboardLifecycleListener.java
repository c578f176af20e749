package plugin;

import android.view.inputmethod.EditorInfo;

import org.json.JSONException;

/** The keyboard's editor and view life events, handed to the suggestion module. */
public interface KeyboardLifecycleListener {
    void onCreateInputView();

    void onStartInput(EditorInfo attribute, boolean restarting);

    void onStartInputView(EditorInfo attribute, boolean restarting);

    void onFinishInputView(boolean finishingInput) throws JSONException;

    void onFinishInput();

    void onKeyboardSizeChanged();
}
