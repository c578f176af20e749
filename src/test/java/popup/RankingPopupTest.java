package popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.R;
import com.brirevel.kb.common.scheduler.SchedulerBroadcastReceiver;
import com.brirevel.kb.minovik.business.view.RankingRecommendationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.candidate.control.InputViewSwitcher;
import app.layoutswitch.KbdSwitchHelper;
import app.message.MessageBridge;
import app.prefs.process.PrefUtils;
import app.valtatra.MinovikMessengerProxy;
import server.LocalServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RankingPopupTest {
    @Rule
    public LocalServerRule local = new LocalServerRule();

    @Test
    public void topAppsRankingComesUpOverAnEmptyFieldOfAListedAppWithTheAppsTheDailyReportFetched() throws Exception {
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
        // The daily report fetches the language's categories, then each one's apps, from the server.
        MessageBridge.setSender(new MinovikMessengerProxy());
        PrefUtils.putString(RuntimeEnvironment.getApplication(), keys.PrefKeys.prefsName, "key_gaid", "gaid-1");
        new SchedulerBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("action.alarm.schedule"));
        String listKey = "key_top_apps_list_" + KbdSwitchHelper.getCurrentLanguage() + "_" + RankingRecommendationView.defaultInt;
        for (int i = 0; i < 100 && PrefUtils.getString(RuntimeEnvironment.getApplication(), PrefUtils.prefName, listKey, "").isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        ReflectionHelpers.setField(session.ime, "mIsInputViewShown", true);
        ReflectionHelpers.setField(session.ime, "mDecorViewVisible", true);
        session.showWindow();
        // The keyboard shown again in that (still empty) field of the app.
        session.ime.onStartInputView(session.ime.getCurrentInputEditorInfo(), true);
        ShadowLooper.idleMainLooper();
        assertTrue(InputViewSwitcher.instance.candidateView.getRankPopup().isShowing());
        RankingRecommendationView ranking = InputViewSwitcher.instance.candidateView.getRankPopup().popupWindow
                .getContentView().findViewById(R.id.ranking_recommendation);
        assertEquals(3, ranking.getChildCount());
        assertEquals("Chat Friends", ((TextView) ranking.getChildAt(0)).getText().toString());
        assertTrue(ranking.getChildAt(0).getHeight() > 0);
    }
}
