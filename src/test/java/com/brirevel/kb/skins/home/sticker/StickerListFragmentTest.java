package com.brirevel.kb.skins.home.sticker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.brirevel.kb.R;
import com.brirevel.kb.skins.SkinIndexActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import app.ApiConfig;
import app.predict.sticker.StickerTryDialog;
import app.keyboard.core.mybox.MyBoxListFragment;
import app.prefs.process.PrefUtils;
import com.brirevel.kb.self.SelfActivity;
import com.brirevel.kb.sticker.StickerDetailActivity;
import com.brirevel.kb.util.ClickThrottle;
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
            StickerListFragment list = openStickersTab(server);
            assertEquals(2, list.adapter.getCount());
            // The list fills the tab, so the second row (the third pack) shows whole, and no retry button lies over it.
            assertTrue(list.listView.getChildAt(1).getBottom() <= list.listView.getHeight());
            assertNull(list.getView().findViewById(R.id.refresh));
            // After the last page the list ends without a blank footer.
            assertEquals(View.GONE, list.listView.footerText.getVisibility());
            View row = list.adapter.getView(0, null, list.listView);
            row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            assertTrue(row.getMeasuredHeight() > 0);
        } finally {
            server.stop();
        }
    }

    /** Each pack's tile on the Stickers tab shows the pack's preview over its colour, with its title. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachTileShowsItsPacksPreview() throws Exception {
        LocalServer server = LocalServer.start(0, new File("stubs/server/data"), tmp.newFolder("store"));
        try {
            StickerListFragment list = openStickersTab(server);
            View tile = list.listView.getChildAt(0).findViewById(R.id.sticker_first);
            SimpleDraweeView preview = tile.findViewById(R.id.img_preview);
            for (int i = 0; i < 150 && !preview.getHierarchy().hasImage(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("Cats", ((android.widget.TextView) tile.findViewById(R.id.tv_title)).getText().toString());
            assertTrue(preview.getHierarchy().hasImage());
        } finally {
            server.stop();
        }
    }

    /** A pack the server lists without a preview shows its colour and title; the others keep their pictures. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTileWithoutAPreviewShowsItsTitle() throws Exception {
        File data = tmp.newFolder("data");
        new File(data, "skins").mkdirs();
        Files.writeString(new File(data, "skins/stickers.json").toPath(), Files.readString(Paths.get("stubs/server/data/skins/stickers.json"))
                .replace("\"previewUrl\": \"sticker/hearts/preview.png\", ", ""));
        Files.createSymbolicLink(new File(data, "files").toPath(), Paths.get("stubs/server/data/files").toAbsolutePath());
        LocalServer server = LocalServer.start(0, data, tmp.newFolder("store"));
        try {
            View row = openStickersTab(server).listView.getChildAt(0);
            SimpleDraweeView preview = row.findViewById(R.id.sticker_first).findViewById(R.id.img_preview);
            for (int i = 0; i < 150 && !preview.getHierarchy().hasImage(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(preview.getHierarchy().hasImage());
            assertEquals("Hearts", ((android.widget.TextView) row.findViewById(R.id.sticker_second).findViewById(R.id.tv_title)).getText().toString());
        } finally {
            server.stop();
        }
    }

    /** A pack tapped in the Stickers tab opens its detail, which shows its preview and the pack's stickers from its detail zip. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTappedPackOpensItsDetailWithItsStickers() throws Exception {
        LocalServer server = LocalServer.start(0, new File("stubs/server/data"), tmp.newFolder("store"));
        try {
            StickerDetailActivity detail = openFirstPack(openStickersTab(server));
            RecyclerView grid = detail.detailRecycler;
            SimpleDraweeView preview = detail.findViewById(R.id.img_preview);
            for (int i = 0; i < 150 && (grid.getAdapter() == null || !preview.getHierarchy().hasImage()); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("Cats", ((android.widget.TextView) detail.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(View.GONE, detail.loadFailView.getVisibility());
            assertTrue(preview.getHierarchy().hasImage());
            // The header and the pack's four stickers.
            assertEquals(5, grid.getAdapter().getItemCount());
            grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 480, 800);
            assertTrue(grid.getChildCount() > 1 && grid.getChildAt(1).getHeight() > 0);
        } finally {
            ClickThrottle.lastClickTime = 0L;
            server.stop();
        }
    }

    /** A pack's detail lays its stickers in square cells of the grid, and its download button at the screen's foot. */
    @Test
    public void aPacksDetailShowsItsStickersInSquareCellsOverTheButtonAtTheFoot() throws Exception {
        LocalServer server = LocalServer.start(0, new File("stubs/server/data"), tmp.newFolder("store"));
        try {
            StickerDetailActivity detail = openFirstPack(openStickersTab(server));
            RecyclerView grid = detail.detailRecycler;
            for (int i = 0; i < 150 && grid.getChildCount() < 2; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            View sticker = grid.getChildAt(1);
            assertTrue(sticker.getWidth() > 0);
            assertEquals(sticker.getWidth(), sticker.getHeight());
            View window = detail.getWindow().getDecorView();
            assertEquals(window.getHeight(), ((View) detail.downloadButton.getParent()).getBottom());
        } finally {
            ClickThrottle.lastClickTime = 0L;
            server.stop();
        }
    }

    /**
     * A downloaded pack leaves the Stickers tab the user goes back to, shows as downloaded when its detail opens again, and
     * My box's Stickers page lists its title.
     */
    @Test
    public void aDownloadedPackIsRemembered() throws Exception {
        LocalServer server = LocalServer.start(0, new File("stubs/server/data"), tmp.newFolder("store"));
        try {
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
            StickerListFragment list = openStickersTab(server);
            StickerDetailActivity detail = openFirstPack(list);
            detail.downloadButton.performClick();
            for (int i = 0; i < 150 && (!detail.downloaded || list.adapter.getCount() > 1); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(detail.downloaded);
            detail.finish();
            assertEquals(1, list.adapter.getCount());
            View row = list.adapter.getView(0, null, list.listView);
            assertEquals("Hearts", ((android.widget.TextView) row.findViewById(R.id.sticker_first).findViewById(R.id.tv_title)).getText().toString());
            StickerDetailActivity again = Robolectric.buildActivity(StickerDetailActivity.class, detail.getIntent()).setup().get();
            assertEquals(again.getString(R.string.sticker_downloaded), again.downloadButton.getText().toString());

            PrefUtils.saveBoolean(again, "key_use_had_agree_privacy", true);
            SelfActivity box = Robolectric.buildActivity(SelfActivity.class).setup().get();
            assertEquals(List.of("Cats"), ((MyBoxListFragment) box.fragments.get(1)).items);
        } finally {
            ClickThrottle.lastClickTime = 0L;
            server.stop();
        }
    }

    /** With every pack downloaded, the Stickers tab says so instead of standing blank. */
    @Test
    public void withEveryPackDownloadedTheTabSaysSo() throws Exception {
        LocalServer server = LocalServer.start(0, new File("stubs/server/data"), tmp.newFolder("store"));
        try {
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
            StickerListFragment list = openStickersTab(server);
            while (list.adapter.getCount() > 0) {
                StickerDetailActivity detail = openFirstPack(list);
                detail.downloadButton.performClick();
                for (int i = 0; i < 150 && !detail.downloaded; i++) {
                    Thread.sleep(20);
                    ShadowLooper.idleMainLooper();
                }
                detail.finish();
            }
            String words = list.getString(R.string.sticker_out_of_stock);
            assertTrue(com.brirevel.kb.inputview.convenient.PanelViews.find(list.getView(), v -> v.isShown()
                    && v instanceof android.widget.TextView && words.equals(((android.widget.TextView) v).getText().toString())) != null);
        } finally {
            ClickThrottle.lastClickTime = 0L;
            server.stop();
        }
    }

    /** Once downloaded, the pack's button opens a field to try the stickers in, which says how. */
    @Test
    public void aDownloadedPacksButtonOpensAFieldThatSaysHowToTryIt() throws Exception {
        LocalServer server = LocalServer.start(0, new File("stubs/server/data"), tmp.newFolder("store"));
        try {
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
            StickerDetailActivity detail = openFirstPack(openStickersTab(server));
            detail.downloadButton.performClick();
            for (int i = 0; i < 150 && !detail.downloaded; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            detail.downloadButton.performClick();
            StickerTryDialog tryIt = (StickerTryDialog) ShadowDialog.getLatestDialog();
            assertEquals(detail.getString(R.string.sticker_detail_try_hint), String.valueOf(tryIt.inputView.getHint()));
        } finally {
            ClickThrottle.lastClickTime = 0L;
            server.stop();
        }
    }

    private static StickerDetailActivity openFirstPack(StickerListFragment list) {
        View row = list.adapter.getView(0, null, list.listView);
        ClickThrottle.lastClickTime = 0L;
        row.findViewById(R.id.sticker_first).performClick();
        Intent opened = shadowOf(list.getActivity()).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(StickerDetailActivity.class, opened).setup().get();
    }

    private static StickerListFragment openStickersTab(LocalServer server) throws InterruptedException {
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
        return list;
    }
}
