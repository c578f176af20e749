package app.suggest7;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brirevel.kb.common.scheduler.SchedulerBroadcastReceiver;
import com.brirevel.kb.util.AreaHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.App;
import app.message.MessageBridge;
import app.prefs.process.PrefUtils;
import app.valtatra.MinovikMessengerProxy;
import server.LocalServerRule;

/** The daily report refreshes the top-apps categories and guide tooltip while the server's switch is on. */
@RunWith(RobolectricTestRunner.class)
public class TopAppsUpdateTest {
    @Rule
    public LocalServerRule local = new LocalServerRule();

    @Test
    public void dailyReportStoresTheTopAppsCategoriesAndTooltipOfTheKeyboardLanguage() throws Exception {
        App app = App.getInstance();
        app.getSharedPreferences("SwitchManager", 0).edit()
                .putString("SwitchManager_message_top_apps_config", "{\"switch\":true,\"guideBubbleSwitch\":true}").commit();
        // The keyboard service hands the requests the advertising id (read once from Play services) through this sender.
        MessageBridge.setSender(new MinovikMessengerProxy());
        PrefUtils.putString(app, keys.PrefKeys.prefsName, "key_gaid", "gaid-1");
        new SchedulerBroadcastReceiver().onReceive(app, new Intent("action.alarm.schedule"));
        String tooltipKey = "key_top_apps_rank_feature_tooltips_" + AreaHelper.getLanguageCodes();
        String categories = "";
        String tooltip = "";
        for (int i = 0; i < 100 && (categories.isEmpty() || tooltip.isEmpty()); i++) {
            Thread.sleep(100);
            categories = PrefUtils.getString(app, PrefUtils.prefName, "key_top_apps_category_list", "");
            tooltip = PrefUtils.getString(app, PrefUtils.prefName, tooltipKey, "");
        }
        // English (en_US): its two categories, not the Indonesian-only one.
        assertTrue(categories, categories.contains("Games") && categories.contains("Social") && !categories.contains("Shopping"));
        assertTrue(tooltip, tooltip.contains("emoji/sticker.png"));
    }
}
