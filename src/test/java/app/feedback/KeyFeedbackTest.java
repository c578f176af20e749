package app.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.brirevel.kb.KeyboardSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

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
        for (int i = 0; i < 100 && vibrator.getMilliseconds() == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(25, vibrator.getMilliseconds());
    }
}
