package com.brirevel.kb.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.provider.Settings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ApiConfig;
import app.App;
import app.sync.SyncUtils;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aSyncUploadsTheStatisticsWithTheImeSnapshot() throws Exception {
        LocalServer server = LocalServer.start(0, new File("stubs/server/data"), tmp.newFolder("store"));
        try {
            ApiConfig.reload();
            App.getInstance().getSharedPreferences(ApiConfig.PREFS_NAME, 0).edit()
                    .putString(ApiConfig.KEY_CUSTOM_DOMAIN, server.baseUrl()).commit();
            Settings.Secure.putString(App.getInstance().getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD, "com.other.ime/.Ime");

            SyncService service = Robolectric.setupService(SyncService.class);
            assertNotNull(service.onBind(new Intent("android.content.SyncAdapter")));
            SyncResult result = new SyncResult();
            SyncService.syncAdapter.onPerformSync(AuthenticatorService.getSyncAccount(), new Bundle(),
                    SyncUtils.authority, null, result);
            assertEquals(1, result.stats.numUpdates);

            List<File> sent = server.received("action");
            for (int i = 0; i < 200 && sent.isEmpty(); i++) {
                Thread.sleep(25);
                sent = server.received("action");
            }
            String events = new String(Files.readAllBytes(sent.get(0).toPath()), StandardCharsets.UTF_8);
            assertTrue(events.contains("\"id\":101263"));
            assertTrue(events.contains("\"id\":200895") && events.contains("com.other.ime"));
        } finally {
            server.stop();
        }
    }
}
