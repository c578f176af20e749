package com.brirevel.kb.settings;

import com.brirevel.kb.R;

/**
 * The hint laid over the app's system details page (VoiceAudioPermissionDialog starts it just after
 * that page): where to allow the microphone so voice input works. A tap anywhere closes it.
 */
public class Voice2SettingActivity extends PowerSaveActivity {

    @Override
    protected int hintRes() {
        return R.string.voice_setting_hint;
    }
}
