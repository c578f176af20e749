package com.brirevel.kb.inputview.candidate.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ApiConfig;
import app.App;
import promo.mushroom.MushroomOperationBean;
import server.LocalServer;

/** The feature panel's operation tiles, fetched from the local server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MushroomOperationManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LocalServer server;

    @Before
    public void start() throws Exception {
        server = LocalServer.start(0, new File("stubs/server/data"), tmp.newFolder("store"));
        ApiConfig.reload();
        App.getInstance().getSharedPreferences(ApiConfig.PREFS_NAME, 0).edit()
                .putString(ApiConfig.KEY_CUSTOM_DOMAIN, server.baseUrl()).commit();
        ApiConfig.reload();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void fetchKeepsTheTilesButTheBannerType() {
        MushroomOperationManager manager = new MushroomOperationManager();
        assertTrue(manager.fetchData());
        List<String> ids = new ArrayList<>();
        for (MushroomOperationBean bean : manager.operations) {
            ids.add(bean.getId());
        }
        assertEquals(List.of("tile_games", "tile_news"), ids);
    }
}
