package com.brirevel.kb.skins.customskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ApiConfig;
import app.App;
import app.prefs.process.PrefUtils;
import com.brirevel.kb.skins.data.SkinDataManager;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class CustomSkinThemeCallbackTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void storesTheStickerListAndFetchesItsIcons() throws Exception {
        File data = tmp.newFolder("data");
        File files = new File(data, "files/skin/custom");
        files.mkdirs();
        Files.write(new File(data, "files/heart.png").toPath(), new byte[]{1, 2, 3});
        LocalServer server = LocalServer.start(0, data, tmp.newFolder("store"));
        try {
            String list = "[{\"id\":\"7\",\"title\":\"heart\",\"icon\":\"" + server.baseUrl() + "heart.png\"}]";
            Files.write(new File(files, "sticker").toPath(), list.getBytes(StandardCharsets.UTF_8));
            ApiConfig.reload();
            App.getInstance().getSharedPreferences(ApiConfig.PREFS_NAME, 0).edit()
                    .putString(ApiConfig.KEY_CUSTOM_DOMAIN, server.baseUrl()).commit();

            new CustomSkinThemeCallback().run();

            assertEquals(list, PrefUtils.getString(App.getInstance(), null, CustomSkinThemeCallback.KEY_STICKER_NET_INFO, ""));
            File icon = new File(SkinDataManager.getStickerIconPath("7", "heart") + ".png");
            for (int i = 0; i < 100 && !icon.isFile(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(icon.isFile());
        } finally {
            server.stop();
        }
    }
}
