package com.brirevel.kb.common.statistic;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.App;
import app.message.MessageBridge;
import app.prefs.process.PrefUtils;
import app.valtatra.MinovikMessengerProxy;
import server.LocalServerRule;

/** A screen's UU request past this window's send time uploads the device record once to the local server. */
@RunWith(RobolectricTestRunner.class)
public class UuUploadTest {
    @Rule
    public LocalServerRule local = new LocalServerRule();

    @Test
    public void uuRecordReachesTheServerOncePerWindow() throws Exception {
        // Static state other tests may have left: the config holds the server it was built with.
        StatisticManager.config = null;
        StatisticManager.initialized = false;
        StatisticHelper2.state = null;
        StatisticHelper2.pendingPriority = 0;
        // The keyboard service hands the record its plugin version/channel through this sender.
        MessageBridge.setSender(new MinovikMessengerProxy());
        long window = 8 * 60 * 60 * 1000L;
        // This install sends 1 minute into each window (the code reads the wall clock).
        PrefUtils.putInt(App.getInstance(), 1, "key_upload_offset_random_time");
        long intoWindow = System.currentTimeMillis() % window;
        if (intoWindow < 61_000L) {
            Thread.sleep(61_000L - intoWindow);
        }
        long windowStart = System.currentTimeMillis() / window * window;

        StatisticHelper.uploadUU(10);
        // The window is stored once the server took the record.
        for (int i = 0; i < 100 && PrefUtils.getLong(0L, App.getInstance(), "key_uu_upload_2") == 0L; i++) {
            Thread.sleep(50);
        }
        assertEquals(windowStart, PrefUtils.getLong(0L, App.getInstance(), "key_uu_upload_2"));
        File json = local.server.received("uu").stream().filter(f -> f.getName().endsWith(".json")).findFirst().get();
        JSONObject record = new JSONObject(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8));
        assertEquals(10, new JSONObject(record.getString("Extra")).getInt("priority"));

        StatisticHelper.uploadUU(10);
        Thread.sleep(300);
        assertEquals(1, local.server.received("uu").stream().filter(f -> f.getName().endsWith(".json")).count());
    }
}
