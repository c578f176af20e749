package popup;

import static org.junit.Assert.assertTrue;

import com.brirevel.kb.KeyboardSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.candidate.control.InputViewSwitcher;
import app.prefs.process.PrefUtils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RankingPopupTest {

    @Test
    public void topAppsRankingComesUpOverAnEmptyFieldOfAListedApp() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The server's config: native ranking on (for its default country:language pairs), in this app's fields, three times a day.
        RuntimeEnvironment.getApplication().getSharedPreferences("SwitchManager", android.content.Context.MODE_PRIVATE).edit()
                .putString("SwitchManager_message_top_apps_config", "{\"switch\":true,\"nativeRankEnable\":true,"
                        + "\"nativeRankDisplayScene\":[{\"scene\":\"" + pkg + "\",\"count\":3}]}").commit();
        PrefUtils.putBoolean(RuntimeEnvironment.getApplication(), "key_use_had_agree_privacy", true);
        // An Indian user typing English.
        PrefUtils.putString(RuntimeEnvironment.getApplication(), keys.PrefKeys.PREFS_NAME, "key_current_area", "IN");
        app.util.CountryDetector.cachedCountry = null;
        KeyboardSession session = new KeyboardSession(0);
        ReflectionHelpers.setField(session.ime, "mIsInputViewShown", true);
        ReflectionHelpers.setField(session.ime, "mDecorViewVisible", true);
        session.showWindow();
        // The keyboard shown again in that (still empty) field of the app.
        session.ime.onStartInputView(session.ime.getCurrentInputEditorInfo(), true);
        ShadowLooper.idleMainLooper();
        assertTrue(InputViewSwitcher.instance.candidateView.getRankPopup().isShowing());
    }
}
