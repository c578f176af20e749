package themevoice;

import android.content.Context;
import android.speech.SpeechRecognizer;

/** Whether theme voice updates are offered: only where the device has a speech recognizer. */
public final class ThemeVoiceHelper {
    private ThemeVoiceHelper() {
    }

    public static boolean isEnabled(Context context) {
        return context != null && SpeechRecognizer.isRecognitionAvailable(context);
    }
}
