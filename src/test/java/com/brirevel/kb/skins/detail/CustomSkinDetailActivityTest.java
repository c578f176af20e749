package com.brirevel.kb.skins.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.brirevel.kb.R;
import com.brirevel.kb.skins.content.itemdata.CustomDownloadItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.function.BooleanSupplier;

import app.prefs.process.PrefUtils;
import app.theme.ThemeManager;
import items.CommentItem;
import server.LocalServerRule;
import skin.view.CustomSkinClickListener;
import skins.GallerySkin;

@RunWith(RobolectricTestRunner.class)
public class CustomSkinDetailActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void detailListsTheCommentsThenDownloadsAndAppliesTheSkin() throws Exception {
        PrefUtils.saveBoolean(RuntimeEnvironment.getApplication(), "key_use_had_agree_privacy", true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        CustomDownloadItem.CustomDownloadSkin skin = new CustomDownloadItem.CustomDownloadSkin();
        skin.id = "901";
        skin.skinId = "custom_901";
        skin.title = "Night sky";
        skin.star = "4.5";
        skin.zip = server.server.baseUrl() + "skin/gallery/custom_901.zip";
        // A tap on the skin's row in a custom skin list.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        new CustomSkinClickListener(skin, list).onClick(new View(list));
        Intent intent = shadowOf(list).getNextStartedActivity();
        CustomSkinDetailActivity activity = Robolectric.buildActivity(CustomSkinDetailActivity.class, intent).setup().get();

        waitFor(() -> activity.adapter.getItemCount() == 4);
        assertEquals("Love the colours", ((CommentItem) activity.adapter.items.get(2)).content);
        assertEquals("Leo", ((CommentItem) activity.adapter.items.get(3)).author);

        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 1600);
        activity.findViewById(R.id.download_btn).performClick();
        waitFor(() -> activity.headDelegate.skinReady);
        assertTrue(new GallerySkin("custom_901").getPreviewFile().isFile());

        activity.findViewById(R.id.download_btn).performClick();
        assertEquals("custom_901", ThemeManager.getInstance().getThemeId());
        assertEquals(4, ThemeManager.getInstance().getThemeTypeSetting());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
