package com.brirevel.kb.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brirevel.kb.R;
import com.brirevel.kb.skins.SkinIndexActivity;
import com.brirevel.kb.skins.util.SchemeJump;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import com.facebook.drawee.view.SimpleDraweeView;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class StickerDetailActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void detailShowsThePackFromTheStoreList() {
        // The way StickerListFragment opens it: the list item as JSON under "data".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerDetailActivity.class);
        intent.putExtra("extra_entry_type", -2);
        intent.putExtra("data", "{\"title\":\"Cats\",\"package\":\"com.stickers.cats\",\"location\":0}");
        StickerDetailActivity activity = Robolectric.buildActivity(StickerDetailActivity.class, intent).setup().get();

        // The pack's name once: in the top bar, not again under the preview.
        TextView title = activity.findViewById(R.id.tv_top_title);
        assertEquals("Cats", title.getText().toString());
        assertTrue(title.isShown() && !activity.findViewById(R.id.tv_title).isShown());
        assertEquals(activity.getString(R.string.download_on_googleplay),
                ((Button) activity.findViewById(R.id.sticker_detail_download)).getText().toString());
        // The pack's own title row only: the base screen's bar stays hidden.
        assertEquals(android.view.View.GONE, activity.actionBar.getVisibility());
    }

    /** Opened without its pack (no "data"), the screen closes instead of crashing. */
    @Test
    public void openedWithoutItsPackTheScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerDetailActivity.class);
        org.robolectric.android.controller.ActivityController<StickerDetailActivity> screen =
                Robolectric.buildActivity(StickerDetailActivity.class, intent).create();
        assertTrue(screen.get().isFinishing());
        screen.destroy();
    }

    /** A pack whose stickers can't be fetched shows why, with a retry button that fetches again. */
    @Test
    public void aFailedLoadOffersARetry() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerDetailActivity.class);
        intent.putExtra("data", "{\"title\":\"Owls\",\"package\":\"com.stickers.owls\",\"location\":1,"
                + "\"detailUrl\":\"http://127.0.0.1:9/owls.zip\"}");
        StickerDetailActivity activity = Robolectric.buildActivity(StickerDetailActivity.class, intent).setup().get();
        for (int i = 0; i < 150 && activity.loadFailView.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Button retry = activity.findViewById(R.id.ll_refresh);
        assertEquals(activity.getString(R.string.sticker_detail_retry), retry.getText().toString());
        assertTrue(retry.getHeight() > 0 && retry.isShown());
        retry.performClick();
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
    }

    /**
     * A pack's link opens the launcher under its detail: the stopped launcher leaves the preview loading, and a JPEG
     * preview shows (Fresco resizes it down to the preview's size).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPackLinkShowsItsPreviewOverTheStoppedLauncher() throws Exception {
        File jpeg = tmp.newFile("owl.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        String item = "{\"title\":\"Owls\",\"package\":\"com.stickers.owls\",\"location\":0,\"previewUrl\":\""
                + android.net.Uri.fromFile(jpeg) + "\"}";
        SchemeJump.jumpToUri(android.net.Uri.parse("preff://kb/sticker?item="
                + android.util.Base64.encodeToString(item.getBytes(), android.util.Base64.NO_WRAP)));
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent detail = app.getNextStartedActivity();
        Robolectric.buildActivity(SkinIndexActivity.class, app.getNextStartedActivity()).setup().pause().stop();
        StickerDetailActivity activity = Robolectric.buildActivity(StickerDetailActivity.class, detail).setup().visible().get();
        SimpleDraweeView preview = activity.findViewById(R.id.img_preview);
        for (int i = 0; i < 150 && !preview.getHierarchy().hasImage(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(preview.getHierarchy().hasImage());
    }

    /** The pack's share button offers the apps to share its preview with, under a title that fits a sticker pack. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePacksShareOpensTheChooserUnderAPlainTitle() throws Exception {
        LocalServer local = LocalServer.start(0, new File("stubs/server/data"), tmp.newFolder("store"));
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerDetailActivity.class);
            intent.putExtra("data", "{\"title\":\"Cats\",\"package\":\"com.stickers.cats\",\"location\":0,\"previewUrl\":\""
                    + local.baseUrl() + "sticker/cats/preview.png\"}");
            StickerDetailActivity activity = Robolectric.buildActivity(StickerDetailActivity.class, intent).setup().get();
            SimpleDraweeView preview = activity.findViewById(R.id.img_preview);
            for (int i = 0; i < 150 && !preview.getHierarchy().hasImage(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            activity.findViewById(R.id.iv_share).performClick();
            Intent chooser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        } finally {
            local.stop();
        }
    }
}
