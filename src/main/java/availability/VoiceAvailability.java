package availability;

import android.content.Context;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.brirevel.kb.bean.CanNotUseVoiceSceneConfig;
import com.brirevel.kb.bean.CanNotUseVoiceSceneConfigItem;
import com.brirevel.kb.voice.VoiceImeUtils;

import java.util.List;

import app.SwitchConfigs;

/** Whether voice input can be offered: speech recognition on the device, the Google voice IME, the app typed in. */
public final class VoiceAvailability {

    private VoiceAvailability() {
    }

    public static boolean isSupported(Context context) {
        return context != null && SpeechRecognizer.isRecognitionAvailable(context);
    }

    /** The Google voice IME that voice input switches to is among the enabled input methods. */
    public static boolean isEnabled(Context context) {
        InputMethodManager manager = context == null ? null : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return manager != null && VoiceImeUtils.findGoogleVoiceIme(manager) != null;
    }

    /** An app the remote "can not use voice" config closes to voice in every field (all input types and options). */
    public static boolean isPackageExcluded(String packageName) {
        CanNotUseVoiceSceneConfig config = (CanNotUseVoiceSceneConfig) SwitchConfigs.getObjectValue(CanNotUseVoiceSceneConfig.class, "key_can_not_use_voice_scene_config");
        List<CanNotUseVoiceSceneConfigItem> items = config == null ? null : config.getList();
        if (items == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        for (CanNotUseVoiceSceneConfigItem item : items) {
            if (TextUtils.equals(packageName, item.getPackageName()) && item.isMatchAllInputType() && item.isMatchAllImeOptions()) {
                return true;
            }
        }
        return false;
    }
}
