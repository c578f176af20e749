package voice;

import app.input.GlobalState;
import app.prefs.process.PrefUtils;

/**
 * Where the voice entry sits, which decides the space bar's style: 0 on the space bar itself
 * (label in the function-key colour, no arrows), 1 on a key beside it (narrower arrow margin),
 * 2 in the toolbar (the default).
 */
public final class VoiceEntryConfig {
    public static final String KEY_VOICE_ENTRY = "key_voice_entry_index";

    private VoiceEntryConfig() {
    }

    public static int getVoiceEntryIndex() {
        return PrefUtils.getInt(GlobalState.appContext, 2, KEY_VOICE_ENTRY);
    }
}
