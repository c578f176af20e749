package app.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.inputview.candidate.subcandidate.CandidateMushroomSoundVibrationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowVibrator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.candidate.control.InputViewSwitcher;

@RunWith(RobolectricTestRunner.class)
public class KeyFeedbackTest {

    @Test
    public void keyPressVibratesForTheSetDuration() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("vibrate_on", true).putInt("pref_vibration_duration_settings", 25).commit();
        KeyboardSession session = new KeyboardSession(0);
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        session.tap('a');
        // A vibration another test's key press left on the background executor may land first.
        for (int i = 0; i < 100 && vibrator.getMilliseconds() != 25; i++) {
            Thread.sleep(20);
        }
        assertEquals(25, vibrator.getMilliseconds());
    }

    /** Records the key click effects the keyboard asks the system to play. */
    @Implements(AudioManager.class)
    public static class RecordingAudioManager extends ShadowAudioManager {
        static final List<String> played = new ArrayList<>();

        @Implementation
        protected void playSoundEffect(int effectType, float volume) {
            played.add(effectType + "@" + volume);
        }
    }

    @Test
    @Config(shadows = RecordingAudioManager.class)
    public void soundSwitchOfThePanelMakesKeyPressesClick() {
        KeyboardSession session = new KeyboardSession(0);
        // The sound switch of the sound & vibration panel (key -59), then back to the letters.
        session.ime.controller.onCodeInput(-59, 0, 0, false);
        ((CandidateMushroomSoundVibrationView) InputViewSwitcher.instance.panelView).getSoundSwitch().setChecked(true);
        session.ime.controller.onCodeInput(-16, 0, 0, false);
        RecordingAudioManager.played.clear();
        session.tap('a');
        session.tap(' ');
        assertEquals(Arrays.asList("5@0.1", "6@0.1"), RecordingAudioManager.played);
    }
}
