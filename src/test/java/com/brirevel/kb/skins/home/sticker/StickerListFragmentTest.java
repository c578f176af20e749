package com.brirevel.kb.skins.home.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brirevel.kb.R;
import com.brirevel.kb.skins.SkinIndexActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.ApiConfig;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class StickerListFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theStickersTabListsTheServersPacksTwoARow() throws Exception {
        File data = tmp.newFolder("data");
        new File(data, "skins").mkdirs();
        Files.copy(Paths.get("stubs/server/data/skins/stickers.json"), new File(data, "skins/stickers.json").toPath());
        LocalServer server = LocalServer.start(0, data, tmp.newFolder("store"));
        try {
            Context context = RuntimeEnvironment.getApplication();
            context.getSharedPreferences(ApiConfig.PREFS_NAME, 0).edit()
                    .putString(ApiConfig.KEY_CUSTOM_DOMAIN, server.baseUrl()).commit();
            ApiConfig.reload();
            SkinIndexActivity activity = Robolectric.buildActivity(SkinIndexActivity.class,
                    new Intent(context, SkinIndexActivity.class)).setup().get();
            activity.findViewById(R.id.sticker).performClick();
            ShadowLooper.idleMainLooper();
            StickerListFragment list = (StickerListFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("com.brirevel.kb.skins.home.sticker.d");
            for (int i = 0; i < 150 && list.adapter.getCount() < 2; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(2, list.adapter.getCount());
            // The list fills the tab, so the second row (the third pack) shows whole, and no retry button lies over it.
            assertTrue(list.listView.getChildAt(1).getBottom() <= list.listView.getHeight());
            assertNull(list.getView().findViewById(R.id.refresh));
            View row = list.adapter.getView(0, null, list.listView);
            row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            assertTrue(row.getMeasuredHeight() > 0);
        } finally {
            server.stop();
        }
    }
}
