package hashtag;

import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.utils.InputTypeUtils;
import com.config.EmotionFlavorConfig;

/** Whether an editor gets hashtag suggestions, and the editor's flags as the hashtag events log them. */
public final class DeviceFlags {
    private DeviceFlags() {
    }

    /** The flavor's hashtag switch is on and the editor takes plain text (no password, e-mail, URL). */
    public static boolean isHashtagSupported(EditorInfo info) {
        return EmotionFlavorConfig.HASHTAG_LOCAL_SWITCH && InputTypeUtils.isNormalInput(info);
    }

    /** "inputType|imeOptions" in hex, e.g. "24001|6"; "" without an editor. */
    public static String describe(EditorInfo info) {
        if (info == null) {
            return "";
        }
        return Integer.toHexString(info.inputType) + "|" + Integer.toHexString(info.imeOptions);
    }

    public static String get(EditorInfo info) {
        return describe(info);
    }
}
