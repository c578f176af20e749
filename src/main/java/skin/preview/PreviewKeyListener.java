package skin.preview;

import android.view.View;

import app.dorritec.KeyboardActionListener;
import app.feedback.FeedbackSoundManager;

/**
 * The keys of the custom skin editor's preview keyboard: a press gives the skin's key sound and
 * vibration, so the user hears the chosen skin; the preview types into no editor.
 */
public final class PreviewKeyListener implements KeyboardActionListener {
    private final View keyboardView;

    public PreviewKeyListener(View keyboardView) {
        this.keyboardView = keyboardView;
    }

    @Override
    public void onPressKey(int code, int x, int y, boolean isSinglePointer) {
        FeedbackSoundManager feedback = FeedbackSoundManager.getInstance();
        feedback.performHapticFeedback(keyboardView);
        feedback.performAudioFeedback(code);
    }

    @Override
    public void onCodeInput(int code, int x, int y, boolean isKeyRepeat) {
        // Nothing is typed from the preview.
    }

    @Override
    public void onReleaseKey(int code, boolean withSliding) {
        // The press gave all the feedback.
    }

    @Override
    public void onTextInput(int source, String text) {
        // Nothing is typed from the preview.
    }
}
