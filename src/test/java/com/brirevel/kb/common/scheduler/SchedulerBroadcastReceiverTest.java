package com.brirevel.kb.common.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brirevel.kb.common.statistic.ActionStatistic;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.common.statistic.StatisticService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import app.ApiConfig;
import app.App;
import app.prefs.process.PrefUtils;
import app.emoji.history.ColorMapHolder;
import app.suggest5.LocalDataSource;
import emojizip.EmojiZipHelper;
import keys.PrefKeys;
import monitor.ClickTracker;
import suggestion.SuggestionStore;
import server.LocalServer;

/** The alarm the App start sets runs the report task, whose events reach the local server. */
@RunWith(RobolectricTestRunner.class)
public class SchedulerBroadcastReceiverTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LocalServer server;

    @Before
    public void start() throws Exception {
        server = LocalServer.start(0, new File("stubs/server/data"), tmp.newFolder("store"));
        ApiConfig.reload();
        App.getInstance().getSharedPreferences(ApiConfig.PREFS_NAME, 0).edit()
                .putString(ApiConfig.KEY_CUSTOM_DOMAIN, server.baseUrl()).commit();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void scheduledAlarmUploadsTheDailyReport() throws Exception {
        App app = App.getInstance();
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(alarm);
        alarm.operation.send();
        String sent = "";
        for (int i = 0; i < 300 && !sent.contains("\"id\":300006"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            EventLogger.handler.sendEmptyMessage(2);
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                Robolectric.setupService(StatisticService.class).onHandleIntent(intent);
            }
            ActionStatistic.trySend(app, true, false);
            for (File f : server.received("action")) {
                sent += new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
        }
        assertTrue(sent, sent.contains("\"id\":300006"));
    }

    /** The alarm may come before any keyboard starts in the process: the module has the application from the start. */
    @Test
    public void alarmMergesTheSuggestionModulesNavigationList() throws Exception {
        App app = App.getInstance();
        assertSame(app, com.minovik.business.MinovikContext.application);
        // The first alarm's sync fetches the navigation list from the server, the next alarm merges it.
        new SchedulerBroadcastReceiver().onReceive(app, new Intent("action.alarm.schedule"));
        for (int i = 0; i < 100 && LocalDataSource.load() == null; i++) {
            Thread.sleep(100);
        }
        new SchedulerBroadcastReceiver().onReceive(app, new Intent("action.alarm.schedule"));
        String stored = "";
        for (int i = 0; i < 100 && stored.isEmpty(); i++) {
            Thread.sleep(100);
            stored = new SuggestionStore().readJson();
        }
        assertTrue(stored, stored.contains("\"id\":\"weather\""));
    }

    /** The alarm fetches the one-colour emoji zip, and the suggestion module reads its browser config (which names no ad data). */
    @Test
    public void alarmFetchesTheEmojiZipAndTheBrowserConfig() throws Exception {
        // An earlier test's alarm may have left its fetch pending (the flag is static).
        EmojiZipHelper.isDownEmojiZip = false;
        App app = App.getInstance();
        app.getSharedPreferences(PrefKeys.prefFile, 0).edit().putInt("sug_cfg_browser_adm_navigation_switch", 1).commit();
        new SchedulerBroadcastReceiver().onReceive(app, new Intent("action.alarm.schedule"));
        for (int i = 0; i < 100 && !(PrefUtils.getBoolean(app, "key_has_download_one_color_zip", false)
                && ClickTracker.statisticCounter.counts.containsKey("120079")); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(PrefUtils.getBoolean(app, "key_has_download_one_color_zip", false));
        assertTrue(new java.util.zip.ZipFile(ColorMapHolder.getColorZipPath()).getEntry("emoji_color_map.json") != null);
        assertTrue(ClickTracker.statisticCounter.counts.containsKey("120079"));
    }

    @Test
    public void dailyReportRetriesAFailedWordUpload() throws Exception {
        App app = App.getInstance();
        String failed = String.format(ApiConfig.ApiUrls.ADD_DIC_URL, "token-1", "bduss-1", "hello", "hlo", 1, 30, "en");
        PrefUtils.putString(app, "key_ranking_custom_upload_failed", failed);
        new SchedulerBroadcastReceiver().onReceive(app, new Intent("action.alarm.schedule"));
        String left = failed;
        for (int i = 0; i < 100 && !left.isEmpty(); i++) {
            Thread.sleep(100);
            left = PrefUtils.getString(app, PrefUtils.prefName, "key_ranking_custom_upload_failed", "");
        }
        assertEquals("", left);
        assertTrue(new String(Files.readAllBytes(server.stored("ranking-entries.json").toPath()), StandardCharsets.UTF_8)
                .contains("\"hello\""));
    }
}
